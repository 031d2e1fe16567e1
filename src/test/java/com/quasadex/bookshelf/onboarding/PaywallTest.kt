package com.quasadex.bookshelf.onboarding

import androidx.fragment.app.Fragment
import com.quasadex.bookshelf.account.SignOutFragment
import com.quasadex.bookshelf.account.TermsAndConditionsFragment
import com.quasadex.bookshelf.fragments.ParentGatewayFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import stubserver.PlayBillingStandIn
import testsupport.AppLaunch
import testsupport.topOf

/** A new parent signs up from the start and meets the paywall, whose store (the Play Billing stand-in) sells nothing. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = [35], application = AppLaunch.TestApp::class, shadows = [PlayBillingStandIn::class])
class PaywallTest {
    @get:Rule
    val app = AppLaunch()

    @Test
    fun aNewParentSeesAPlanPerProductBuysNothingAndSignsOutFromThePaywall() {
        val activity = app.start()
        fun top(): Fragment = topOf(activity.supportFragmentManager.fragments.last { it.isAdded })
        fun screen() = ComposeHost.of(top().requireView())
        fun tap(key: String) = screen().click(StringResolver.resolve(key))
        fun reach(cls: Class<*>) = app.settle("${cls.simpleName} over ${top().javaClass.simpleName}") { top().javaClass == cls }

        reach(VariantChooserFragment::class.java)
        tap("variant_chooser_parent_btn")
        reach(CreateAccountFragment::class.java)
        screen().type("new.parent@example.test", "long-enough-pass1")
        tap("sign_up")
        reach(TermsAndConditionsFragment::class.java)
        tap("terms_and_conditions_popup_btn")
        reach(ParentGatewayFragment::class.java)
        screen().type("1980")
        tap("continue_btn")
        reach(SubscribeFragment::class.java)
        assertEquals("Parent", app.backend.server.backend.users().single { it["email"] == "new.parent@example.test" }["role"])

        // A plan per product at the store's price; the recommended (monthly) one is picked until another is.
        app.settle("the plans' prices") { screen().texts().containsAll(listOf("$59.88", "$4.99")) }
        tap("subscribe_start_purcahse_flow")
        app.settle("the monthly purchase closed") { PlayBillingStandIn.cancelled.lastOrNull() == "bookshelf_monthly" }
        screen().click("$59.88")
        tap("subscribe_start_purcahse_flow")
        // The purchase sheet closed unpaid: the paywall stays and is ready again.
        app.settle("the annual purchase closed") { PlayBillingStandIn.cancelled.lastOrNull() == "bookshelf_annual" && !activity.loadingOverlay.isShowing }
        assertTrue(PlayBillingStandIn.owned.isEmpty())
        assertEquals(SubscribeFragment::class.java, top().javaClass)

        activity.onBackPressed()
        reach(SignOutFragment::class.java)
        tap("sign_out")
        reach(VariantChooserFragment::class.java)
    }
}
