package com.quasadex.bookshelf.onboarding

import androidx.fragment.app.Fragment
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.MainLooperScheduler
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.awaitTop
import testsupport.settle
import testsupport.topOf

/** A parent who forgot the password sets a new one (a new parent's sign-up and the paywall are PaywallTest's). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = OnboardingScreensTest.BareApp::class)
class OnboardingScreensTest {
    @get:Rule
    val backend = SignedInBackend(email = null)
    private val screens = ScreenHost()
    private val host = screens.activity
    private lateinit var root: Fragment

    /** The screen on top, read through its own view. */
    private val screen get() = ComposeHost.of(topOf(root).requireView())

    @Before
    fun setUp() {
        // Reaktive's main scheduler as on Android: work observed on main runs in a later turn of the main looper.
        overrideSchedulers(main = { MainLooperScheduler }, io = { trampolineScheduler })
    }

    @After
    fun tearDown() {
        screens.close()
        OnboardingFlowHelper.currentType = OnboardingFlowHelper.Type.UNKNOWN
        OnboardingFlowHelper.draft.reset()
    }

    private fun type(vararg values: String) {
        screen.type(*values)
        settle()
    }

    @Test
    fun aForgottenPasswordIsResetWithTheMailedCode() {
        root = ForgotPassFragment()
        host.backStack.push(root)
        settle()
        type("parent@example.test")
        screen.click("send_verification_code")
        awaitTop(root, VerifyCodeFragment::class.java)
        val parent = backend.server.backend.users().single { it["email"] == "parent@example.test" }

        type(parent["resetToken"] as String)
        screen.click("verify")
        awaitTop(root, ResetPassFragment::class.java)
        type("a-new-password1", "a-new-password1")
        screen.click("save")
        // The new password signs the parent in, and the unpaid account goes on to the paywall; the test ends
        // only then, so none of the sign-in's calls run into the next test.
        awaitTop(root, SubscribeFragment::class.java)
        assertEquals("a-new-password1", parent["password"])
    }

    /** The app's application class without its start-up, which these screens do not need; the paywall reaches billing through it. */
    class BareApp : App() {
        override fun onCreate() {}
    }

}
