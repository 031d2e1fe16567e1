/*
 * Shows a Compose login screen built from LoginViewModel state and turns each user action into a
 * view-model call. onCreateView subscribes to the view model's redirect stream. Each redirect
 * other than NONE is either resolved from the signed-in user into a next sign-in step or pushed as
 * a child fragment, and is then cleared in the view model. Google sign-in goes through the base
 * class's credential flow, while the other listed providers have the view model open an SSO URL.
 * Social login errors are either tracked as a cancellation or recorded and shown as a generic
 * toast.
 */
package com.quasadex.bookshelf.onboarding

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.fragment.app.viewModels

import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.fragments.WebContentFragment
import com.quasadex.bookshelf.ui.screens.LoginScreen
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.LoginProvider.CLASSLINK
import com.quasadex.shared.user.LoginProvider.ZALVARIX
import com.quasadex.shared.user.LoginProvider.GOOGLE
import com.quasadex.shared.user.LoginProvider.K12NET
import com.quasadex.shared.user.LoginProvider.SKOLON
import com.quasadex.shared.user.LoginProvider.UNILOGIN
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.viewmodels.LoginViewModel
import com.quasadex.shared.viewmodels.LoginViewModel.RedirectType.ZALVARIX_NOT_WHITELISTED_POPUP
import com.quasadex.shared.viewmodels.LoginViewModel.RedirectType.NONE
import com.quasadex.shared.viewmodels.LoginViewModel.RedirectType.PASSWORD_LOGIN
import com.quasadex.shared.viewmodels.LoginViewModel.RedirectType.SIGN_IN_FLOW_HELPER
import com.quasadex.shared.viewmodels.LoginViewModel.RedirectType.WEB_CONTENT

import com.quasadex.shared.viewmodels.RedirectEvent
import onboarding.SignInRedirectResolver

class LoginFragment : SocialLoginEnabledBaseFragment() {

    private val viewModel by viewModels<LoginViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The subscription is made on each onCreateView and added to disposables, so its lifetime
        // follows that collection. isThreadLocal = false lets redirects emitted on any thread
        // reach handle.
        viewModel.redirectObservable.subscribe(isThreadLocal = false) { redirect ->
            redirect.handle()
        }.addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Calls the view model after super.onStart, each time the fragment becomes started.
        viewModel.onStart()
    }

    override fun onGoogleTokenReceived(token: String) {
        viewModel.trackSsoFailure(LoginProvider.GOOGLE, token)
    }

    @Composable
    override fun getScreenContent() {
        val keyboardController = LocalSoftwareKeyboardController.current
        // Landscape orientation drives showOverlay, and the isTablet resource flag drives
        // showSheet, so these two inputs are independent of each other.
        val isLandscape =
            (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE)

        // collectAsState recomposes the screen whenever either state flow emits a new value.
        val uiState by viewModel.uiState.collectAsState()
        val ssoState by viewModel.allSsoProvidersViewModel.uiState.collectAsState()
        val isTablet = resources.getBoolean(R.bool.isTablet)

        LoginScreen(
            showSheet = isTablet,
            showOverlay = isLandscape,
            uiState = uiState,
            strings = viewModel.texts,
            allSsoProviderUiState = ssoState,
            allSsoProviderStrings = viewModel.allSsoProvidersViewModel.styles,
            stringForKey = ::getLocalizedString,
            onContinueClick = { username -> onUsernameSubmitted(keyboardController, username) },
            onLoginProviderClick = ::onProviderSelected,
            onSeeAllProvidersClick = ::requestSsoProviders,
            onInputsValuesChanged = ::onLoginButtonClick,
            onEmailInputFinished = ::onIdentifierEntered,
            onAllSsoProviderDismissed = ::onSsoProvidersClick,
            onBackClick = ::onBackClick
        )
    }

    private fun requestSsoProviders() = viewModel.allSsoProvidersViewModel.openAllSsoProviders()

    private fun onLoginButtonClick() {
        viewModel.clearInputErrors()
    }

    private fun onIdentifierEntered(identifier: String) = viewModel.onEmailChanged(identifier)

    private fun onSsoProvidersClick() = viewModel.allSsoProvidersViewModel.dismissBottomSheet()

    private fun onBackClick() = requireActivity().onBackPressed()

    /**
     * The keyboard is hidden before the identifier is submitted; a null controller just skips
     * hiding.
     */
    private fun onUsernameSubmitted(keyboardController: SoftwareKeyboardController?, username: String) {
        keyboardController?.hide()
        viewModel.submitIdentifier(username)
    }

    private fun onProviderSelected(provider: LoginProvider) {
        // GOOGLE is tracked before connectWithGoogle starts the credential flow. The five listed
        // SSO providers open a URL through the view model, and any other provider is ignored.
        when (provider) {
            GOOGLE -> {
                viewModel.trackSsoSuccess(provider)
                connectWithGoogle()
            }
            ZALVARIX, UNILOGIN, SKOLON, K12NET, CLASSLINK -> {
                viewModel.openSsoUrl(provider)
            }
            else -> {}
        }
    }

    private fun RedirectEvent<LoginViewModel.RedirectType>.handle() {
        // A NONE event is skipped entirely, so clearRedirect runs only for real redirects.
        if (type != NONE) {
            if (type == SIGN_IN_FLOW_HELPER) {
                // The signed-in user decides which step of the sign-in flow comes next
                val _redirectType = SignInRedirectResolver.resolveRedirectType(data as UserModel)
                navigateAfterSignIn(_redirectType)
            } else {
                navigateToRedirect(this)
            }
            viewModel.clearRedirect()
        }
    }

    /**
     * WEB_CONTENT and PASSWORD_LOGIN cast data to String for the new fragment. The popup needs no
     * data, and any other type pushes nothing but is still cleared.
     */
    private fun navigateToRedirect(redirectEvent: RedirectEvent<LoginViewModel.RedirectType>) = with(redirectEvent) {
        when(type) {
            WEB_CONTENT -> childFragmentBackStack.push(WebContentFragment.newInstance(data as String))
            PASSWORD_LOGIN -> childFragmentBackStack.push(PasswordLoginFragment.newInstance(data as String))
            ZALVARIX_NOT_WHITELISTED_POPUP -> childFragmentBackStack.push(ZalvarixNotWhitelistedFragment())
            else -> {}
        }
        viewModel.clearRedirect()
    }

    override fun onSocialLoginError(error: Exception?) {
        // A cancellation, meaning the user closed the Google credential picker, is only tracked,
        // with no toast. A null error skips Crashlytics but still shows the toast.
        if (error != null && error is GetCredentialCancellationException) {
            viewModel.trackSsoEvent(GOOGLE)
        } else {
            if (error != null) {
                FirebaseCrashlytics.getInstance().recordException(error)
            }
            Toast.makeText(requireContext(), getString(R.string.generic_error), Toast.LENGTH_SHORT)
                .show()
        }
    }
}
