package testsupport

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import app.common.SessionAuth
import app.reader.bridge.LicenseOptionsProvider
import com.badoo.reaktive.disposable.CompositeDisposable
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.activities.GridViewActivity
import com.quasadex.bookshelf.utils.ForegroundDetector
import com.quasadex.shared.StringResolver
import com.quasadex.shared.configuration.ForceUpdateService
import com.quasadex.shared.configuration.ForceUpdateType
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.configuration.SharedModuleConfiguration
import com.quasadex.shared.configuration.SharedModuleService
import com.quasadex.shared.games.GamesService
import com.quasadex.shared.services.BookDownloadCache
import com.quasadex.shared.services.DeepLinkService
import com.quasadex.shared.user.SharedUserManager
import org.junit.rules.ExternalResource
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock
import stubserver.Backend
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The program started as `launcher.Start` starts it: the real [App] (name [TestApp] in the test's `@Config`)
 * and the launcher activity, on the back-end stand-in, with Reaktive's main scheduler on the main thread.
 * After the test it closes the activity and puts back the process-wide state that the app's start changes.
 */
class AppLaunch : ExternalResource() {
    /** The app itself; it notes the process-wide state the app's start changes, so that it can be put back. */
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

    val backend = SignedInBackend(token = null, email = null, trampoline = false)

    private var controller: ActivityController<GridViewActivity>? = null

    /** The screens the activity's back stack has opened since the start (a screen may go on to the next by itself). */
    val opened = CopyOnWriteArrayList<Class<*>>()

    override fun apply(base: Statement, description: Description): Statement =
        backend.apply(super.apply(base, description), description)

    override fun after() {
        controller?.pause()?.stop()?.destroy()
        run(100)
        overrideSchedulers()
        System.clearProperty("robolectric.createActivityContexts")
        val s = saved ?: return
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

    /** Starts the launcher activity, signed in with the stored [token] if given, after [change] to the stand-in's data. */
    fun start(token: String? = null, change: Backend.() -> Unit = {}): GridViewActivity {
        controller?.pause()?.stop()?.destroy()
        overrideSchedulers()
        backend.server.backend.change()
        if (token != null) {
            SettingsStore.userToken = token
            SharedUserManager.refreshUserSession(false).blockingGet()
        }
        overrideSchedulers(main = { MainLooperScheduler })
        // Frames a screen's endless animations ask for come at a phone's rate, not every millisecond.
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16))
        System.setProperty("robolectric.createActivityContexts", "true") // as the launcher: the activity's own context, on the display
        val context = ApplicationProvider.getApplicationContext<Application>()
        putDeviceOnWifi(context) // as the launcher puts the device
        grantInstallPermissions(context)
        license.SharedLicenceServer.server // the licence server's stand-in, which refuses
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        controller = Robolectric.buildActivity(GridViewActivity::class.java, launch)
        opened.clear()
        controller!!.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) { opened += f.javaClass }
        }, false)
        return controller!!.setup().get()
    }

    /** Runs the main thread and waits until [done] holds (30 seconds at most), then lets ten more steps run. */
    fun settle(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            run(100)
            Thread.sleep(20)
        }
        repeat(10) { run(100) }
    }

    /** A touch on the page: from [x], [y] to [toX] (a swipe) or there (a tap). */
    fun touch(page: View, x: Float, y: Float, toX: Float = x) {
        val t = SystemClock.uptimeMillis()
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        if (toX != x) page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0))
        run(100)
    }

    /** Runs the main thread for [millis] of its clock, a bounded number of tasks at most (a screen's animations ask for frames without end). */
    fun run(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        val until = SystemClock.uptimeMillis() + millis
        var budget = 2_000
        while (budget-- > 0 && !looper.isIdle && looper.nextScheduledTaskTime.toMillis() <= until) looper.runOneTask()
        if (SystemClock.uptimeMillis() < until) ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(until - SystemClock.uptimeMillis()))
    }

    private companion object {
        var saved: Saved? = null

        fun staticField(c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }

        @Suppress("UNCHECKED_CAST")
        fun forceUpdates() = staticField(ForceUpdateService::class.java, "updateSubject").get(null)
            as com.badoo.reaktive.subject.behavior.BehaviorSubject<ForceUpdateType>
    }
}
