/*
 * Drives the create-account screen into the hidden settings and checks that a toggle there writes
 * DevSettings. The DevSettings flag and the onboarding type are shared state: the test sets them
 * and tearDown puts them back. The screen getter reads the current top of root's stack on each
 * use.
 */
package com.quasadex.bookshelf.fragments

import androidx.fragment.app.Fragment
import com.quasadex.bookshelf.onboarding.CreateAccountFragment
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.configuration.DevSettings
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.ScreenHost
import testsupport.SignedInBackend
import testsupport.awaitTop
import testsupport.settle
import testsupport.topOf

/** The developers' settings: ten quick taps on the sign-up title over the team's password open them, and a tick is stored. */
@RunWith(RobolectricTestRunner::class)
class HiddenSettingsFragmentTest {
    @get:Rule
    val backend = SignedInBackend(email = null)
    private val screens = ScreenHost()
    private val host = screens.activity
    private lateinit var root: Fragment
    /**
     * Captured when the test instance is built, before the test changes it, and restored in
     * tearDown.
     */
    private val quizNoAnimation = DevSettings.quizNoAnimationQuestions

    private val screen get() = ComposeHost.of(topOf(root).requireView())

    @After
    fun tearDown() {
        screens.close()
        DevSettings.quizNoAnimationQuestions = quizNoAnimation
        OnboardingFlowHelper.currentType = OnboardingFlowHelper.Type.UNKNOWN
    }

    @Test
    fun tenTapsOnTheTitleOpenTheSettingsAndATickIsStored() {
        DevSettings.quizNoAnimationQuestions = false
        OnboardingFlowHelper.currentType = OnboardingFlowHelper.Type.PARENT // as the variant chooser's parent button sets it
        root = CreateAccountFragment()
        host.backStack.push(root)
        settle()
        // The first field stays empty; the text goes into the second.
        screen.type("", "quasadex")
        // Ten clicks with no settle between them, so they count as quick taps.
        repeat(10) { screen.click("create_account") }
        awaitTop(root, HiddenSettingsFragment::class.java)

        screen.click("Quiz - no animations for question answers")
        assertTrue(DevSettings.quizNoAnimationQuestions)
    }
}
