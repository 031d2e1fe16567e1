package com.quasadex.bookshelf.onboarding

import android.view.inspector.WindowInspector
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import com.quasadex.bookshelf.activities.GridViewActivity
import com.quasadex.bookshelf.account.SignOutFragment
import com.quasadex.bookshelf.account.TermsAndConditionsFragment
import com.quasadex.bookshelf.fragments.AddSchoolFragment
import com.quasadex.bookshelf.fragments.FindSchoolFragment
import com.quasadex.bookshelf.fragments.ParentGatewayFragment
import com.quasadex.bookshelf.fragments.SchoolPendingApprovalFragment
import com.quasadex.bookshelf.fragments.TeacherFormFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowChoreographer
import stubserver.PlayBillingStandIn
import testsupport.AppLaunch
import testsupport.topOf

/**
 * A new parent signs up from the start and meets the paywall, whose store (the Play Billing stand-in) sells nothing;
 * a new teacher's sign-up shows the form's fields, for a school not found the add-school fields, then the wait for approval.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = [35], application = AppLaunch.TestApp::class, shadows = [PlayBillingStandIn::class])
class PaywallTest {
    @get:Rule
    val app = AppLaunch()
    private lateinit var activity: GridViewActivity

    @After
    fun tearDown() = ShadowChoreographer.reset()

    private fun top(): Fragment = topOf(activity.supportFragmentManager.fragments.last { it.isAdded })
    private fun screen() = ComposeHost.of(top().requireView())
    private fun tap(key: String) = screen().click(StringResolver.resolve(key))
    private fun reach(cls: Class<*>) = app.settle("${cls.simpleName} over ${top().javaClass.simpleName}") { top().javaClass == cls }

    /** The laid-out heights of the top screen's nodes that [pick] chooses, each on its own (a field squeezed to nothing is 0 high). */
    private fun heights(pick: (SemanticsNode) -> Boolean): List<Int> =
        screen().run { layout(); nodes(merged = false) }.filter(pick).map { it.size.height }

    /** From the variant chooser through [variantButton] and a new account's e-mail and password to the terms, agreed. */
    private fun signUp(variantButton: String, email: String) {
        reach(VariantChooserFragment::class.java)
        tap(variantButton)
        reach(CreateAccountFragment::class.java)
        screen().type(email, "long-enough-pass1")
        tap("sign_up")
        reach(TermsAndConditionsFragment::class.java)
        tap("terms_and_conditions_popup_btn")
    }

    private fun fieldHeights() = heights { it.config.getOrNull(SemanticsActions.SetText) != null }
    private fun heightsOf(key: String) = heights { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == StringResolver.resolve(key) } }

    @Test
    fun aNewParentSeesAPlanPerProductBuysNothingAndSignsOutFromThePaywall() {
        activity = app.start()

        signUp("variant_chooser_parent_btn", "new.parent@example.test")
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

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-mdpi") // a phone's screen, as the launcher's
    fun aNewTeachersFormsShowTheirFieldsInPortrait() = aNewTeacherFillsTheFormAndAddsASchool()

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-mdpi")
    fun aNewTeachersFormsShowTheirFieldsInLandscape() = aNewTeacherFillsTheFormAndAddsASchool()

    /**
     * A new teacher's sign-up from the start through the form and a school added by hand to the wait for its approval;
     * each field of the two forms, and the waiting screen's title and message, take a height on screen.
     */
    private fun aNewTeacherFillsTheFormAndAddsASchool() {
        activity = app.start()
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: a focused field's cursor blinks for ever
        signUp("variant_chooser_teacher_btn", "new.teacher@example.test")
        reach(TeacherFormFragment::class.java)
        // First name, last name and the role's menu each take a height on screen.
        assertTrue(fieldHeights().toString(), fieldHeights().size == 2 && fieldHeights().all { it > 0 })
        assertTrue(heightsOf("your_teacher_role").toString(), heightsOf("your_teacher_role").let { it.isNotEmpty() && it.all { h -> h > 0 } })
        screen().type("Tia", "Moe")
        tap("your_teacher_role")
        app.settle("the role menu") { StringResolver.resolve("teacher_role_teacher") in ComposeHost.of(WindowInspector.getGlobalWindowViews().last()).texts() }
        ComposeHost.of(WindowInspector.getGlobalWindowViews().last()).click(StringResolver.resolve("teacher_role_teacher"))
        tap("continue_btn")
        reach(FindSchoolFragment::class.java)
        screen().type("Hill School")
        app.settle("the all-establishments switch") { screen().layout(); StringResolver.resolve("enable_all_establishments") in screen().texts() }
        tap("enable_all_establishments")
        app.settle("the add-school button") { screen().layout(); StringResolver.resolve("add_school") in screen().texts() }
        tap("add_school")
        reach(AddSchoolFragment::class.java)
        // The school's name, address, zip code and city.
        assertTrue(fieldHeights().toString(), fieldHeights().size == 4 && fieldHeights().all { it > 0 })
        screen().type("Hill School", "1 Hill Road", "1000", "Hilltown")
        tap("add_school_continue_btn")
        reach(SchoolPendingApprovalFragment::class.java)
        for (key in listOf("school_pending_approval_title", "school_pending_approval_description")) {
            assertTrue(key + heightsOf(key), heightsOf(key).let { it.isNotEmpty() && it.all { h -> h > 0 } })
        }
    }
}
