package com.quasadex.bookshelf.onboarding

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.WindowManagerGlobal
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.test.platform.app.InstrumentationRegistry
import com.badoo.reaktive.observable.firstOrError
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.activities.GridViewActivity
import com.quasadex.bookshelf.fragments.WebContentFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.services.DeepLinkService
import com.quasadex.shared.services.RedirectEvents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import testsupport.AppLaunch
import testsupport.allFragments
import java.util.concurrent.CopyOnWriteArrayList

/**
 * School sign-in from the start, as a new user taps it: a provider with a sign-in page (Zalvarix, Unilogin) opens it
 * and its link back comes through the page; a ClassLink link from outside reaches the running app as a browser sends it.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = [35], application = AppLaunch.TestApp::class)
class SchoolSignInTest {
    @get:Rule
    val app = AppLaunch()
    private val restarted = mutableListOf<ActivityController<GridViewActivity>>()
    private val loading = CopyOnWriteArrayList<Boolean>()
    private val watch = RedirectEvents.observeLoading().subscribe { loading += it }

    @After
    fun tearDown() {
        restarted.forEach { it.pause().stop().destroy() }
        watch.dispose()
        DeepLinkService.clearPending()
    }

    private inline fun <reified T : Fragment> GridViewActivity.find(): T? = allFragments(supportFragmentManager).filterIsInstance<T>().lastOrNull { it.isAdded }
    private fun GridViewActivity.home() = requireViewById<View>(R.id.main_container).visibility == View.VISIBLE
    private fun pending() = DeepLinkService.observeDeepLinks().firstOrError().blockingGet()

    /** Taps [text] in the newest window that shows it (the providers' sheet has a window of its own). */
    private fun tap(text: String) {
        app.settle(text) { WindowManagerGlobal.getInstance().windowViews.any { text in ComposeHost.of(it).texts() } }
        WindowManagerGlobal.getInstance().windowViews.map { ComposeHost.of(it) }.last { text in it.texts() }.click(text)
    }

    private fun logIn(activity: GridViewActivity) {
        app.settle("the variant chooser") { activity.find<VariantChooserFragment>() != null }
        ComposeHost.of(activity.window.decorView).click("Log in")
        app.settle("the log-in screen") { activity.find<LoginFragment>() != null }
    }

    /** Opens [provider]'s sign-in page from the log-in screen and answers it with [link], as the page's redirect does. */
    private fun openPageAndReturn(activity: GridViewActivity, provider: String, page: String, link: String) {
        tap("See all sign-in options")
        tap("Continue with $provider")
        app.settle("$provider's page") { activity.find<WebContentFragment>() != null }
        val web = activity.find<WebContentFragment>()!!
        assertTrue(web.requireArguments().getString("url")!!, web.requireArguments().getString("url")!!.startsWith(page))
        val view = web.requireView().findViewById<WebView>(R.id.webview)
        loading.clear()
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, link))
        app.settle("the page to close") { activity.find<WebContentFragment>() == null }
    }

    /** The link back was taken and its sign-in call has ended (the loading overlay went off since [loading] was cleared), with nobody signed in. */
    private fun refused() {
        app.settle("the refused sign-in") { pending() == "" && loading.lastOrNull() == false }
        assertNull(SettingsStore.userToken)
    }

    @Test
    fun providersWithAPageOpenItAndTheirLinkBackSignsInOrSaysWhyNot() {
        val activity = app.start()
        val base = app.backend.server.baseUrl
        logIn(activity)

        openPageAndReturn(activity, "Zalvarix", "$base/oauth/authorize?client_id=", "quasadex://auth?code=someone-else")
        app.settle("the not-whitelisted popup") { activity.find<ZalvarixNotWhitelistedFragment>() != null }
        activity.onBackPressed()
        app.settle("the popup to close") { activity.find<ZalvarixNotWhitelistedFragment>() == null }

        // The back end refuses a user it doesn't know; the app maps that to no error of its own, so it says nothing.
        openPageAndReturn(activity, "Unilogin", "$base/api/v2/user/unilogin/login", "quasadex://unilogin?user=nobody")
        refused()

        openPageAndReturn(activity, "Zalvarix", "$base/oauth/authorize?client_id=", "quasadex://auth?code=zalvarix-code-teacher")
        app.settle("the home tabs") { activity.home() }
        assertEquals("", pending())
    }

    /** Sends [url] to [activity] as a browser does; the activity restarts with it, and the new one is returned. */
    private fun sendLink(activity: GridViewActivity, url: String): GridViewActivity {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE).setClass(activity, GridViewActivity::class.java)
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, link)
        assertTrue(activity.isFinishing)
        restarted.removeLastOrNull()?.pause()?.stop()?.destroy()
        return Robolectric.buildActivity(GridViewActivity::class.java, shadowOf(activity).nextStartedActivity).also { restarted += it }.setup().get()
    }

    @Test
    fun aClassLinkLinkFromOutsideRestartsTheAppAndTheLogInScreenSignsInWithIt() {
        val start = app.start()
        app.settle("the variant chooser") { start.find<VariantChooserFragment>() != null }

        // A code that no account has: the link is taken, the back end refuses it, and nobody is signed in (the app
        // maps the refusal to no error of its own, so it says nothing).
        var activity = sendLink(start, "quasadex://classlink?code=nobody")
        app.settle("the variant chooser") { activity.find<VariantChooserFragment>() != null }
        loading.clear()
        logIn(activity)
        refused()
        assertTrue(activity.find<LoginFragment>()!!.isVisible)

        activity = sendLink(activity, "quasadex://classlink?code=classlink-code-teacher")
        logIn(activity)
        app.settle("the home tabs") { activity.home() }
    }
}
