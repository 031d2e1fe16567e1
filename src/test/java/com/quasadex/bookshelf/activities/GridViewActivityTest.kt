package com.quasadex.bookshelf.activities

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import app.common.SessionAuth
import app.reader.bridge.LicenseOptionsProvider
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.bookinventory.AvatarEditingFragment
import com.quasadex.bookshelf.bookinventory.ForceUpdateDialogFragment
import com.quasadex.bookshelf.fragments.ContactSupportFragment
import com.quasadex.bookshelf.fragments.CreateProfileFragment
import com.quasadex.bookshelf.onboarding.SubscribeFragment
import com.quasadex.bookshelf.onboarding.VariantChooserFragment
import com.quasadex.bookshelf.utils.ForegroundDetector
import com.quasadex.shared.StringResolver
import com.quasadex.shared.configuration.ForceUpdateService
import com.quasadex.shared.configuration.ForceUpdateType
import com.quasadex.shared.configuration.SharedModuleConfiguration
import com.quasadex.shared.configuration.SharedModuleService
import com.quasadex.shared.games.GamesService
import com.quasadex.shared.services.BookDownloadCache
import com.quasadex.shared.services.DeepLinkService
import com.badoo.reaktive.disposable.CompositeDisposable
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.viewmodels.SignOutViewModel
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.single.blockingGet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock
import stubserver.Backend
import testsupport.MainLooperScheduler
import testsupport.SignedInBackend
import testsupport.putDeviceOnWifi
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The shell's navigation, through the real App and GridViewActivity started as the launcher starts them:
 * the start-up chain's first screen, the home tabs, back, the redirects it opens, sign-out and the update prompt.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screens draw vector pictures, as the launcher's run does
@Config(sdk = [35], application = GridViewActivityTest.TestApp::class)
class GridViewActivityTest {
    /** The app itself; it notes the process-wide state the app's start changes, so the test can put it back. */
    class TestApp : App() {
        override fun onCreate() {
            saved = Saved()
            // The engine takes its licence key once per process; the app's start sets its placeholder again.
            LicenseOptionsProvider.apiKey = null
            LicenseOptionsProvider.apiSecret = null
            super.onCreate()
        }
    }

    private class Saved {
        val uncaught: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
        val rxErrors = io.reactivex.plugins.RxJavaPlugins.getErrorHandler()
        val lookup = StringResolver.lookup
        val apiKey = LicenseOptionsProvider.apiKey
        val apiSecret = LicenseOptionsProvider.apiSecret
        val locale: Locale = Locale.getDefault()
        val language = SharedModuleConfiguration.language
        val readyChecker = SharedModuleConfiguration.readyChecker
        val sessionListener = SessionAuth.listener
        val deepLinkListener = DeepLinkService.listener
        val forceVisible = GamesService.overrides.forceVisible
        val ignoreTimeWindow = GamesService.overrides.ignoreTimeWindow
        val bookStorage: Any? = staticField(BookDownloadCache::class.java, "storage").get(null)
        val app: Any? = staticField(App::class.java, "instance").get(null)
        val foreground: Any? = staticField(ForegroundDetector::class.java, "instance").get(null)
    }

    @get:Rule
    val backend = SignedInBackend(token = null, email = null, trampoline = false)

    private var controller: ActivityController<GridViewActivity>? = null

    @After
    fun putBack() {
        controller?.pause()?.stop()?.destroy()
        run(100)
        overrideSchedulers()
        val s = saved!!
        Thread.setDefaultUncaughtExceptionHandler(s.uncaught)
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(s.rxErrors)
        StringResolver.lookup = s.lookup
        LicenseOptionsProvider.apiKey = s.apiKey
        LicenseOptionsProvider.apiSecret = s.apiSecret
        Locale.setDefault(s.locale)
        SharedModuleConfiguration.language = s.language
        SharedModuleConfiguration.readyChecker = s.readyChecker
        SessionAuth.listener = s.sessionListener
        (staticField(SessionAuth::class.java, "disposables").get(null) as CompositeDisposable).clear()
        DeepLinkService.listener = s.deepLinkListener
        staticField(SharedModuleService::class.java, "firstRun").set(null, true)
        staticField(SharedModuleService::class.java, "skipRedirect").set(null, false)
        GamesService.overrides.forceVisible = s.forceVisible
        GamesService.overrides.ignoreTimeWindow = s.ignoreTimeWindow
        staticField(BookDownloadCache::class.java, "storage").set(null, s.bookStorage)
        staticField(App::class.java, "instance").set(null, s.app)
        staticField(ForegroundDetector::class.java, "instance").set(null, s.foreground)
        SharedModuleService.clearImmediateRedirect()
        forceUpdates().onNext(ForceUpdateType.NONE)
        saved = null
    }

    // ---- the start

    private fun start(token: String? = null, change: Backend.() -> Unit = {}): GridViewActivity {
        controller?.pause()?.stop()?.destroy()
        overrideSchedulers()
        backend.server.backend.change()
        if (token != null) {
            com.quasadex.shared.configuration.SettingsStore.userToken = token
            SharedUserManager.refreshUserSession(false).blockingGet()
        }
        overrideSchedulers(main = { MainLooperScheduler })
        // Frames a screen's endless animations ask for come at a phone's rate, not every millisecond.
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16))
        val context = ApplicationProvider.getApplicationContext<Application>()
        putDeviceOnWifi(context) // as the launcher puts the device
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        controller = Robolectric.buildActivity(GridViewActivity::class.java, launch)
        opened.clear()
        controller!!.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) { opened += f.javaClass }
        }, false)
        return controller!!.setup().get()
    }

    /** The screens the activity's back stack has opened since the start (a screen may go on to the next by itself). */
    private val opened = CopyOnWriteArrayList<Class<*>>()

    private fun settle(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            run(100)
            Thread.sleep(20)
        }
        repeat(10) { run(100) }
    }

    /** Runs the main thread for [millis] of its clock, a bounded number of tasks at most (a screen's animations ask for frames without end). */
    private fun run(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        val until = SystemClock.uptimeMillis() + millis
        var budget = 2_000
        while (budget-- > 0 && !looper.isIdle && looper.nextScheduledTaskTime.toMillis() <= until) looper.runOneTask()
        if (SystemClock.uptimeMillis() < until) ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(until - SystemClock.uptimeMillis()))
    }

    private fun GridViewActivity.top() = backStack.topFragmentClass
    private fun GridViewActivity.shown(id: Int) = requireViewById<View>(id).visibility == View.VISIBLE

    // ---- the jobs

    @Test
    fun aNewUsersStartShowsTheVariantChooser() {
        val activity = start()
        settle("the variant chooser") { activity.top() == VariantChooserFragment::class.java }
        assertEquals(1, activity.backStack.entryCount)
    }

    @Test
    fun aSignedInStartShowsTheTabsWhichSwitchAndBackClosesAScreenThenLeaves() {
        val activity = start("tok-teacher")
        settle("the home tabs") { activity.shown(R.id.main_container) }
        assertTrue(activity.shown(R.id.home_fragment_container))

        activity.requireViewById<View>(R.id.dashboard_tab).performClick()
        assertTrue(activity.shown(R.id.dashboard_fragment_container))
        assertFalse(activity.shown(R.id.home_fragment_container))
        activity.requireViewById<View>(R.id.search_tab).performClick()
        assertTrue(activity.shown(R.id.search_fragment_container))
        assertFalse(activity.shown(R.id.dashboard_fragment_container))
        activity.requireViewById<View>(R.id.home_tab).performClick()
        assertTrue(activity.shown(R.id.home_fragment_container))
        assertFalse(activity.shown(R.id.search_fragment_container))

        activity.openAvatarEditing()
        settle("the avatar screen") { activity.top() == AvatarEditingFragment::class.java }
        activity.onBackPressed()
        settle("the tabs again") { activity.backStack.entryCount == 0 }
        assertFalse(activity.isFinishing)
        assertTrue(activity.shown(R.id.home_fragment_container))
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theStartsRedirectsOpenSubscribeCreateProfileAndContactSupport() {
        // A parent who has not paid.
        var activity = start("tok-parent")
        settle("the subscribe screen") { SubscribeFragment::class.java in opened }
        // A parent who has paid and has no child profile yet.
        activity = start("tok-parent") { user("u-parent")!!.apply { this["subscription"] = mutableMapOf("status" to "active"); this["children"] = mutableListOf<Any?>() } }
        settle("the create-profile screen") { CreateProfileFragment::class.java in opened }
        assertTrue(activity.shown(R.id.create_profile_container))
        // A teacher whom the back end sends to support.
        activity = start("tok-teacher") { user("u-teacher")!!["postLoginAction"] = "ContactSupport" }
        settle("the contact-support screen") { ContactSupportFragment::class.java in opened }
    }

    @Test
    fun signingOutFromAScreenAboveTheTabsReturnsToTheSignedOutStart() {
        val activity = start("tok-teacher")
        settle("the home tabs") { activity.shown(R.id.main_container) }
        activity.openAvatarEditing()
        settle("the avatar screen") { activity.top() == AvatarEditingFragment::class.java }
        // What the sign-out popup that the settings open does when it closes.
        SignOutViewModel().signOut()
        settle("the variant chooser") { activity.top() == VariantChooserFragment::class.java }
        assertEquals(1, activity.backStack.entryCount)
        assertFalse(activity.shown(R.id.main_container))
    }

    @Test
    fun anOutdatedAppShowsOneUpdatePromptThatBackCannotClose() {
        @Suppress("UNCHECKED_CAST")
        val activity = start { (db["appVersion"] as MutableMap<String, Any?>)["hard"] = "9.0.0" }
        settle("the update prompt") { activity.top() == ForceUpdateDialogFragment::class.java }
        activity.onBackPressed()
        repeat(10) { run(100) }
        assertEquals(1, activity.backStack.entryCount)
        assertEquals(1, opened.count { it == ForceUpdateDialogFragment::class.java })
    }

    private companion object {
        var saved: Saved? = null

        fun staticField(c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }

        @Suppress("UNCHECKED_CAST")
        fun forceUpdates() = staticField(ForceUpdateService::class.java, "updateSubject").get(null)
            as com.badoo.reaktive.subject.behavior.BehaviorSubject<ForceUpdateType>
    }
}
