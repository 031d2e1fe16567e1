/*
 * Runs the account-creation screen. It renders a Compose screen from the view model's UI state and
 * SSO-provider state, and passes each user action back to the view model. It also listens for
 * redirect events from the view model and turns them into navigation. The redirect subscription is
 * set up in onCreateView and tied to disposables, and onStart tells the view model the view is
 * shown. After any redirect other than NONE is handled, the view model is asked to clear it, so
 * the same redirect is not acted on twice.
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.fragment.app.viewModels
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.account.TermsAndConditionsFragment
import com.quasadex.bookshelf.account.UserExistsFragment
import com.quasadex.bookshelf.fragments.FindSchoolFragment
import com.quasadex.bookshelf.fragments.HiddenSettingsFragment
import com.quasadex.bookshelf.fragments.ParentGatewayFragment
import com.quasadex.bookshelf.fragments.TeacherFormFragment
import com.quasadex.bookshelf.fragments.WebContentFragment
import com.quasadex.bookshelf.ui.screens.CreateAccountScreen
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.viewmodels.CreateAccountViewModel
import com.quasadex.shared.viewmodels.RedirectEvent
import onboarding.ParentGatewayData
import onboarding.SignInRedirectResolver

class CreateAccountFragment : SocialLoginEnabledBaseFragment() {

    /**
     * Scoped to this fragment through viewModels, so it lives as long as the fragment and is
     * shared by the Compose content and the redirect handler.
     */
    private val viewModel by viewModels<CreateAccountViewModel>()

    /**
     * Forwards the received token to the view model, tagged as a GOOGLE SSO token.
     */
    override fun onGoogleTokenReceived(token: String) {
        viewModel.onSsoTokenReceived(LoginProvider.GOOGLE, token)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The subscription is made before the base class builds the view, so redirects emitted
        // while the view is being created still reach handleRedirect. Adding it to disposables
        // ties its lifetime to that collection.
        viewModel.redirectObservable.subscribe {
            handleRedirect(it)
        }.addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, so the view model is told
        // each time the screen becomes visible again.
        viewModel.onViewShown()
    }

    @Composable
    override fun getScreenContent() {
        // In landscape, isSsoOverlayVisible is true. In portrait it is false.
        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val keyboardController = LocalSoftwareKeyboardController.current
        // Collecting both flows as state makes the screen recompose whenever the main UI state or
        // the SSO-provider sheet state changes.
        val state = viewModel.uiState.collectAsState()
        val ssoUiState = viewModel.allSsoProvidersViewModel.uiState.collectAsState()
        // Read from a bool resource, so the value follows whichever resource qualifier matches the
        // device.
        val isTabletLayout = resources.getBoolean(R.bool.tabletLayout)

        CreateAccountScreen(
            isSsoOverlayVisible = isLandscape,
            uiState = state.value,
            strings = viewModel.configState,
            allSsoProviderUiState = ssoUiState.value,
            allSsoProviderStrings = viewModel.allSsoProvidersViewModel.styles,
            stringForKey = { key -> getLocalizedString(key.orEmpty()) },
            isTablet = isTabletLayout,
            onPrivacyClick = {
                viewModel.openPrivacyPolicy()
            },
            onSpecialOffersToggle = { isChecked ->
                keyboardController?.hide()
                viewModel.setSpecialOffersEnabled(isChecked)
            },
            onTermsClick = {
                viewModel.openTermsAndConditions()
            },
            onInputsValuesChanged = {
                viewModel.clearInputErrors()
            },
            onEmailInputFinished = { email ->
                viewModel.trackEmailEntered(email)
            },
            onPasswordInputFinished = { password ->
                viewModel.trackPasswordEntered(password)
            },
            onHiddenMenuClick = { password ->
                viewModel.maybeOpenHiddenSettings(password)
            },
            onSignUpClick = { email, password, inputZipCode ->
                keyboardController?.hide()
                viewModel.signUp(email, password, inputZipCode)
            },
            onLoginProviderClick = { provider ->
                when (provider) {
                    // ZALVARIX, UNILOGIN, SKOLON, K12NET and CLASSLINK sign up through a URL
                    // opened by the view model; Google goes through the credential manager.
                    LoginProvider.ZALVARIX -> viewModel.openSsoUrl(provider)
                    LoginProvider.UNILOGIN -> viewModel.openSsoUrl(provider)
                    LoginProvider.SKOLON -> viewModel.openSsoUrl(provider)
                    // Google is tracked as an SSO success before the base fragment's Google
                    // connection is started. Every other listed provider goes through openSsoUrl
                    // instead.
                    LoginProvider.GOOGLE -> {
                        viewModel.trackSsoSuccess(provider)
                        super.connectWithGoogle()
                    }

                    LoginProvider.K12NET -> viewModel.openSsoUrl(provider)
                    LoginProvider.CLASSLINK -> viewModel.openSsoUrl(provider)
                    else -> Unit
                }
            },
            onSeeAllProvidersClick = {
                viewModel.allSsoProvidersViewModel.openAllSsoProviders()
            },
            onAllSsoProviderDismissed = {
                viewModel.allSsoProvidersViewModel.dismissBottomSheet()
            },
            onBackClick = {
                requireActivity().onBackPressed()
            }
        )
    }

    override fun onSocialLoginError(exception: Exception?) {
        // A GetCredentialCancellationException only records an SSO event for GOOGLE and returns
        // early, with no crash report and no toast. Any other exception is recorded in Crashlytics
        // and a generic error toast is shown. A null exception skips the recording but still shows
        // the toast.
        if (exception != null && exception is GetCredentialCancellationException) {
            viewModel.trackSsoEvent(LoginProvider.GOOGLE)
            return
        }

        exception?.let { FirebaseCrashlytics.getInstance().recordException(it) }
        Toast.makeText(requireContext(), getString(R.string.error_occurred), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * NONE is ignored. SIGN_IN_FLOW_HELPER is resolved from the user model through
     * SignInRedirectResolver and passed to navigateAfterSignIn. Every other type goes to
     * openRedirectScreen.
     */
    private fun handleRedirect(event: RedirectEvent<*>) {
        if (event.type != CreateAccountViewModel.RedirectType.NONE) {
            if (event.type == CreateAccountViewModel.RedirectType.SIGN_IN_FLOW_HELPER) {
                // Requires event.data to be a UserModel for this type. Any other payload throws
                // ClassCastException.
                navigateAfterSignIn(SignInRedirectResolver.resolveRedirectType(event.data as UserModel))
            } else {
                openRedirectScreen(event)
            }

            viewModel.clearRedirect()
        }
    }

    private fun openRedirectScreen(event: RedirectEvent<*>) {
        // Each branch casts event.data to what its target needs. PARENT_GATEWAY needs
        // ParentGatewayData, while TERMS_AND_CONDITIONS_POPUP and WEB_CONTENT need a String. A
        // payload of the wrong type throws ClassCastException.
        when (event.type as CreateAccountViewModel.RedirectType) {
            CreateAccountViewModel.RedirectType.PARENT_GATEWAY -> openParentGateway(event.data as ParentGatewayData)
            CreateAccountViewModel.RedirectType.TERMS_AND_CONDITIONS_POPUP -> showTermsAndConditions(
                event.data as String
            )

            CreateAccountViewModel.RedirectType.USER_EXISTS_POPUP -> openUserExistsPopup()
            CreateAccountViewModel.RedirectType.HIDDEN_MENU -> openHiddenMenu()
            CreateAccountViewModel.RedirectType.WEB_CONTENT -> openWebContent(contentUrl = event.data as String)
            CreateAccountViewModel.RedirectType.ZALVARIX_NOT_WHITELISTED_POPUP -> openZalvarixNotWhitelistedPopup()
            CreateAccountViewModel.RedirectType.TEACHER_FORM -> openTeacherForm()

            CreateAccountViewModel.RedirectType.FIND_SCHOOL -> openFindSchool()

            else -> Unit
        }
        // Clears the redirect after the child screen is pushed. Types that fall into the else
        // branch are cleared as well.
        viewModel.clearRedirect()
    }

    private fun openParentGateway(parentGatewayData: ParentGatewayData) {
        // Each opener pushes a fresh fragment instance onto childFragmentBackStack. Handling the
        // same redirect twice would push two copies, which clearRedirect prevents.
        childFragmentBackStack.push(ParentGatewayFragment.newInstance(parentGatewayData))
    }

    /**
     * The string from the redirect event is handed to TermsAndConditionsFragment unchanged.
     */
    private fun showTermsAndConditions(tcFileRemote: String) {
        childFragmentBackStack.push(TermsAndConditionsFragment.newInstance(tcFileRemote))
    }

    private fun openUserExistsPopup() {
        childFragmentBackStack.push(UserExistsFragment())
    }

    private fun openHiddenMenu() {
        childFragmentBackStack.push(HiddenSettingsFragment())
    }

    private fun openWebContent(contentUrl: String) {
        childFragmentBackStack.push(WebContentFragment.newInstance(contentUrl))
    }

    private fun openZalvarixNotWhitelistedPopup() {
        childFragmentBackStack.push(ZalvarixNotWhitelistedFragment())
    }

    private fun openTeacherForm() {
        childFragmentBackStack.push(TeacherFormFragment())
    }

    private fun openFindSchool() {
        childFragmentBackStack.push(FindSchoolFragment())
    }
}
