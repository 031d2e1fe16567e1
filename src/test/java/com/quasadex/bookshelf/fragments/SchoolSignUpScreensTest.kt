package com.quasadex.bookshelf.fragments

import androidx.fragment.app.Fragment
import com.badoo.reaktive.scheduler.overrideSchedulers
import com.badoo.reaktive.scheduler.trampolineScheduler
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.account.TermsAndConditionsFragment
import com.quasadex.bookshelf.account.UserExistsFragment
import com.quasadex.bookshelf.onboarding.CreateAccountFragment
import com.quasadex.bookshelf.onboarding.VariantChooserFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import com.quasadex.shared.user.LoginProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import testsupport.MainLooperScheduler
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.awaitTop
import testsupport.settle
import testsupport.settleUntil
import testsupport.topOf

/** A teacher signs up: the form, then the school found by search or added by hand (which awaits approval); an email in use is refused. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the terms popup leaves through a transition that draws the screen into a bitmap
class SchoolSignUpScreensTest {
    @get:Rule
    val backend = SignedInBackend(email = null)
    private val screens = ScreenHost()
    private val host = screens.activity
    private lateinit var root: Fragment

    private val screen get() = ComposeHost.of(topOf(root).requireView())

    @Before
    fun setUp() {
        assertTrue(ConfigManager.refresh().blockingGet()) // as the app's start does: the countries the school screens offer
        overrideSchedulers(main = { MainLooperScheduler }, io = { trampolineScheduler }) // main-thread work in a later turn, as on Android
        // Frames only as the clock moves, at a phone's rate: the pending-approval animation runs for ever.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16))
    }

    @After
    fun tearDown() {
        ShadowChoreographer.reset() // frames again, so that the screens' exit transitions end and their view models are cleared
        screens.close()
        OnboardingFlowHelper.currentType = OnboardingFlowHelper.Type.UNKNOWN
        OnboardingFlowHelper.draft.reset()
    }

    private fun open(fragment: Fragment) = host.backStack.push(fragment.also { root = it }).also { settle() }

    private fun awaitText(text: String) = settleUntil { screen.layout(); text in screen.texts() }

    @Test
    fun aTeacherFillsTheFormAndPicksTheSchoolFoundBySearch() {
        OnboardingFlowHelper.currentType = OnboardingFlowHelper.Type.TEACHER
        open(CreateAccountFragment())
        screen.type("new.teacher@example.test", "long-enough-pass1")
        screen.click("sign_up")
        awaitTop(root, TermsAndConditionsFragment::class.java)
        screen.click("terms_and_conditions_popup_btn")
        awaitTop(root, TeacherFormFragment::class.java)
        screen.type("Tia", "Moe")
        screen.click("your_teacher_role")
        settle() // the menu shows in a window of its own, the last one added
        ComposeHost.of(android.view.inspector.WindowInspector.getGlobalWindowViews().last()).click("teacher_role_teacher")
        screen.click("continue_btn")
        awaitTop(root, FindSchoolFragment::class.java)
        screen.type("River")
        awaitText("Riverside School")
        screen.click("Riverside School")
        screen.click("continue_btn")
        // A teacher of a known school goes on to the home screen: the sign-up screens are closed.
        settleUntil { host.backStack.entryCount == 0 }
        assertEquals(0, host.backStack.entryCount)
        val teacher = backend.server.backend.users().single { it["email"] == "new.teacher@example.test" }
        assertEquals(listOf<Any?>("Teacher", "Tia", "Moe"), listOf(teacher["role"], teacher["firstName"], teacher["lastName"]))
        assertTrue(teacher["school"].toString(), teacher["school"].toString().contains("gp-1"))
    }

    @Test
    fun aSchoolNotFoundIsAddedByHandAndAwaitsApproval() {
        OnboardingFlowHelper.draft.apply { // as sign-up leaves it when only the school is still missing
            loginProvider = LoginProvider.INTERNAL; secondaryValue = "hill.teacher@example.test"; detail = "long-enough-pass1"
            selections = listOf(FormFieldType.SCHOOL)
        }
        open(FindSchoolFragment())
        screen.type("Hill School")
        awaitText("enable_all_establishments")
        screen.click("enable_all_establishments")
        awaitText("add_school")
        screen.click("add_school")
        awaitTop(root, AddSchoolFragment::class.java)
        screen.type("Hill School", "1 Hill Road", "1000", "Hilltown")
        screen.click("add_school_continue_btn")
        awaitTop(root, SchoolPendingApprovalFragment::class.java)
        val teacher = backend.server.backend.users().single { it["email"] == "hill.teacher@example.test" }
        assertTrue(teacher["school"].toString(), teacher["school"].toString().contains("Hill School"))
        // Back does not leave the waiting screen; its button starts over at the variant chooser.
        host.onBackPressed()
        settle()
        assertEquals(SchoolPendingApprovalFragment::class.java, topOf(root).javaClass)
        screen.click("close_and_wait")
        settleUntil { host.backStack.topFragmentClass == VariantChooserFragment::class.java }
        assertEquals(listOf(1, VariantChooserFragment::class.java), listOf(host.backStack.entryCount, host.backStack.topFragmentClass))
    }

    @Test
    fun anEmailInUseIsRefusedWithTheUserExistsPopup() {
        OnboardingFlowHelper.currentType = OnboardingFlowHelper.Type.PARENT
        open(CreateAccountFragment())
        screen.type("parent@example.test", "long-enough-pass1")
        screen.click("sign_up")
        awaitTop(root, UserExistsFragment::class.java)
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("oops", "user_email_exists")))
        screen.click("ok")
        awaitTop(root, CreateAccountFragment::class.java)
    }
}
