/*
 * Checks that the password login view model refuses a whitespace-only password with a single input
 * error. It then accepts a padded correct password, redirects to the sign-in flow helper with the
 * signed-in user and ends with no input errors.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.user.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import testsupport.await
import testsupport.redirectsOf

/** The e-mail and password sign-in as the login screen drives it, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class PasswordLoginViewModelTest {
    @get:Rule
    val backend = SignedInBackend(email = null)

    @Test
    fun aBlankPasswordIsRefusedAndTheRightOneSignsInAndRedirects() {
        val viewModel = PasswordLoginViewModel()
        val redirects = redirectsOf(viewModel)
        viewModel.setEmail("parent@example.test")

        // Three spaces count as no password, so the error list holds only PASSWORD_REQUIRED.
        viewModel.submitPassword("   ")
        assertEquals(listOf(PasswordLoginViewModel.ErrorType.PASSWORD_REQUIRED), viewModel.uiState.value.inputErrors)

        // The surrounding spaces are expected not to stop the sign-in for this e-mail.
        viewModel.submitPassword(" parent-pass ")
        // Sign-in completes asynchronously, so the redirect is polled for first; single below then
        // also fails if it arrived twice.
        await { redirects.any { it.type == PasswordLoginViewModel.RedirectType.SIGN_IN_FLOW_HELPER } }
        val signedIn = redirects.single { it.type == PasswordLoginViewModel.RedirectType.SIGN_IN_FLOW_HELPER }
        assertEquals("u-parent", (signedIn.data as UserModel).id)
        assertTrue(viewModel.uiState.value.inputErrors.isEmpty())
    }
}
