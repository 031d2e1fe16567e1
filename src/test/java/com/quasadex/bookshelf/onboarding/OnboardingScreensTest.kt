package com.quasadex.bookshelf.onboarding

import androidx.fragment.app.Fragment
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.account.SignOutFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import com.quasadex.shared.user.SharedUserManager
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

/** A new parent signs up from the variant chooser and meets the paywall; a parent who forgot the password sets a new one. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the terms popup leaves through a transition that draws the screen into a bitmap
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
    fun aParentSignsUpThroughTheTermsAndTheBirthYearGate() {
        root = VariantChooserFragment()
        host.backStack.push(root)
        settle()
        // The parent button is the first of the three; its label follows the remote configuration.
        val labels = screen.texts()
        screen.click(labels.firstOrNull { it.startsWith("variant_chooser_") && it.endsWith("parent_btn") } ?: "")
        awaitTop(root, CreateAccountFragment::class.java)

        type("new.parent@example.test", "long-enough-pass1")
        screen.click("sign_up")
        awaitTop(root, com.quasadex.bookshelf.account.TermsAndConditionsFragment::class.java)
        screen.click("terms_and_conditions_popup_btn")
        awaitTop(root, com.quasadex.bookshelf.fragments.ParentGatewayFragment::class.java)

        type("1980")
        screen.click("continue_btn")
        // A new account has not paid: the sign-in flow shows the paywall.
        awaitTop(root, SubscribeFragment::class.java)
        val user = backend.server.backend.users().single { it["email"] == "new.parent@example.test" }
        assertEquals("Parent", user["role"])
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

    @Test
    fun thePaywallBuysNothingWithoutAStoreAndItsBackButtonOffersSigningOut() {
        // Signed in with the work on this thread, as the back-end rule does.
        overrideSchedulers(main = { trampolineScheduler }, io = { trampolineScheduler })
        SharedUserManager.signInWithPassword("parent@example.test", "parent-pass").blockingGet()
        overrideSchedulers(main = { MainLooperScheduler }, io = { trampolineScheduler })
        root = SubscribeFragment()
        host.backStack.push(root)
        settle()
        screen.layout()
        val buy = screen.texts().first { it.startsWith("subscribe_start_") }
        screen.click(buy)
        settle()
        assertEquals(SubscribeFragment::class.java, host.backStack.topFragmentClass)

        host.onBackPressed()
        awaitTop(root, SignOutFragment::class.java)
    }

    /** The app's application class without its start-up, which these screens do not need; the paywall reaches billing through it. */
    class BareApp : App() {
        override fun onCreate() {}
    }

}
