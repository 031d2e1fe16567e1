/*
 * Shows the Compose password login screen for an email passed in by the caller, and turns the view
 * model's redirect events into navigation. newInstance stores the email in the arguments bundle.
 * onCreateView reads it back, hands it to PasswordLoginViewModel and subscribes to its redirects.
 * getScreenContent renders the view model's state and sends user actions back to it. Those actions
 * may emit redirects, which handleRedirect and navigateToRedirect turn into child fragment pushes.
 */
package com.quasadex.bookshelf.onboarding

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.PasswordLoginScreen
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.viewmodels.PasswordLoginViewModel
import com.quasadex.shared.viewmodels.PasswordLoginViewModel.RedirectType
import com.quasadex.shared.viewmodels.RedirectEvent
import onboarding.SignInRedirectResolver

class PasswordLoginFragment : BaseFragment() {
    private val viewModel by viewModels<PasswordLoginViewModel>()

    companion object {
        // Bundle key that newInstance writes and onCreateView reads.
        private const val ARG_EMAIL = "email"

        fun newInstance(email: String) = PasswordLoginFragment().apply {
            arguments = bundleOf(ARG_EMAIL to email)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requireArguments throws if no arguments bundle was set, so create this fragment through
        // newInstance; a missing email becomes an empty string.
        val initialEmail = requireArguments().getString(ARG_EMAIL).orEmpty()
        viewModel.setEmail(initialEmail)
        // The subscription is added to disposables, so it ends when that container is disposed.
        viewModel.redirectObservable.subscribe { handleRedirect(it) }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    @Composable
    override fun getScreenContent() {
        val keyboardController = LocalSoftwareKeyboardController.current
        val isLandscape = (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE)
        // collectAsState makes this composable recompose whenever uiState emits a new value.
        val state = viewModel.uiState.collectAsState()
        val isTablet = resources.getBoolean(R.bool.is_tablet)

        val uiState = state.value
        val formState = viewModel.formState

        // The keyboard controller can be null, so hiding it is a safe call made before the view
        // model is told.
        val onContinue = {
            keyboardController?.hide()
            viewModel.submitEmail()
        }

        val onPasswordSubmitted: (String) -> Unit = { password ->
            keyboardController?.hide()
            viewModel.submitPassword(password)
        }

        val onEmailEdit = { viewModel.clearInputErrors() }

        val onPasswordChanged: (String) -> Unit = { password ->
            viewModel.onPasswordChanged(password)
        }

        val onBack = { requireActivity().onBackPressed() }

        PasswordLoginScreen(
            isLandscape = isLandscape,
            isTablet = isTablet,
            uiState = uiState,
            strings = formState,
            onForgotPasswordClick = onContinue,
            onLoginClick = onPasswordSubmitted,
            onInputsValuesChanged = onEmailEdit,
            onPasswordInputFinished = onPasswordChanged,
            onBackClick = onBack
        )
    }

    /**
     * NONE means there is no pending redirect and is ignored. Any other type leads to navigation
     * and is then cleared from the view model.
     */
    private fun handleRedirect(redirect: RedirectEvent<RedirectType>) {
        if (redirect.type != RedirectType.NONE) {
            if (redirect.type == RedirectType.SIGN_IN_FLOW_HELPER) {
                // This redirect's data must be a UserModel, or the cast throws; the resolver picks
                // the destination from that user.
                val resolvedRedirect = SignInRedirectResolver.resolveRedirectType(redirect.data as UserModel)
                navigateAfterSignIn(resolvedRedirect)
            } else {
                navigateToRedirect(redirect)
            }
            viewModel.clearRedirect()
        }
    }

    private fun navigateToRedirect(redirect: RedirectEvent<RedirectType>) {
        // The VERIFY_CODE data must be a String, which is handed to VerifyCodeFragment. Types
        // other than FORGOT_PASS and VERIFY_CODE push nothing.
        when (redirect.type) {
            RedirectType.FORGOT_PASS -> childFragmentBackStack.push(ForgotPassFragment())
            RedirectType.VERIFY_CODE -> childFragmentBackStack.push(
                VerifyCodeFragment.newInstance(redirect.data as String)
            )
            else -> Unit
        }
        viewModel.clearRedirect()
    }
}
