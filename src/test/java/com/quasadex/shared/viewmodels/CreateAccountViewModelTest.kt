/*
 * Tests sign-up input checks in CreateAccountViewModel. Field errors appear in uiState
 * synchronously, and a valid submit goes through the terms popup before the teacher form. View
 * models come from a ViewModelStore, so tearDown can clear them as a closed screen would. tearDown
 * also resets the onboarding type and draft, shared objects that the flow writes.
 */
package com.quasadex.shared.viewmodels

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import com.quasadex.shared.viewmodels.CreateAccountViewModel.ErrorType
import com.quasadex.shared.viewmodels.CreateAccountViewModel.RedirectType
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import testsupport.await

/** Sign-up's input rules (the screens' path is SchoolSignUpScreensTest): an error per bad field, cleared on the next try, and the e-mail trimmed and lower-cased. */
@RunWith(RobolectricTestRunner::class)
class CreateAccountViewModelTest {
    @get:Rule
    val backend = SignedInBackend(email = null)
    private val viewModels = ViewModelStore()
    private val redirects = CopyOnWriteArrayList<RedirectEvent<RedirectType>>()

    @After
    fun tearDown() {
        viewModels.clear()
        OnboardingFlowHelper.currentType = OnboardingFlowHelper.Type.UNKNOWN
        OnboardingFlowHelper.draft.reset()
    }

    /**
     * The onboarding type is set first so the view model is created under it. All of its redirects
     * go into the shared list.
     */
    private fun viewModel(type: OnboardingFlowHelper.Type): CreateAccountViewModel {
        OnboardingFlowHelper.currentType = type
        return ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[CreateAccountViewModel::class.java]
            .also { vm -> vm.redirectObservable.subscribe { redirects.add(it) } }
    }

    private fun awaitRedirect(type: RedirectType): RedirectEvent<RedirectType> {
        await { redirects.any { it.type == type } }
        // single also fails if that redirect type was emitted more than once.
        return redirects.single { it.type == type }
    }

    @Test
    fun badInputIsRefusedPerFieldAndATeachersEmailIsTrimmedAndLowerCased() {
        val viewModel = viewModel(OnboardingFlowHelper.Type.TEACHER)
        // A malformed email and a blank password give one error each, in field order.
        viewModel.signUp("not-an-email", "  ", true)
        assertEquals(listOf(ErrorType.INVALID_EMAIL_FORMAT, ErrorType.PASSWORD_REQUIRED), viewModel.uiState.value.inputErrors)

        viewModel.signUp(" New.Teacher@Example.test ", "long-enough-pass", true)
        // A valid second try clears the earlier errors.
        assertTrue(viewModel.uiState.value.inputErrors.isEmpty())
        val terms = TermsAndConditionsViewModel()
        // The popup redirect carries the data hash the terms view model needs, and accepting the
        // terms lets sign-up go on to TEACHER_FORM.
        terms.setDataHash(awaitRedirect(RedirectType.TERMS_AND_CONDITIONS_POPUP).data as String)
        terms.onAcceptTerms()

        awaitRedirect(RedirectType.TEACHER_FORM)
        // The stored email is trimmed and lower-cased.
        assertEquals("new.teacher@example.test", OnboardingFlowHelper.draft.secondaryValue)
    }
}
