/*
 * Shows the password reset screen and submits a new password together with the login and token
 * that were passed in as fragment arguments. The factory packs both values into the arguments
 * bundle, and onCreateView reads them back into fields before any submit can use them.
 * onCreateView also subscribes to the view model's redirect stream. The Compose content renders
 * the screen from the collected UI state and sends save clicks, input edits and back presses
 * onward. A sign-in redirect from the view model is resolved into a destination from its user
 * model, navigated to, and then cleared.
 */
package com.quasadex.bookshelf.onboarding

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.ResetPassScreen
import com.quasadex.shared.viewmodels.RedirectEvent
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.viewmodels.ResetPassViewModel
import onboarding.SignInRedirectResolver

internal class ResetPassFragment : BaseFragment() {

    companion object Factory {
        /**
         * The keys "login" and "token" must match the keys read in onCreateView, or both fields
         * end up empty.
         */
        fun newInstance(identifier: String, token: String): ResetPassFragment {
            val fragment = ResetPassFragment()
            fragment.arguments = bundleOf(
                "login" to identifier,
                "token" to token
            )
            return fragment
        }
    }

    private val viewModel: ResetPassViewModel by viewModels()

    /**
     * Both lateinit fields are set in onCreateView, so calling submitNewPassword before the view
     * exists would throw UninitializedPropertyAccessException.
     */
    private lateinit var mIdentifier: String
    private lateinit var mToken: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing argument becomes an empty string rather than null, so the submit call always
        // gets non-null values.
        mIdentifier = requireArguments().getString("login", "")
        mToken = requireArguments().getString("token", "")

        // The subscription is added to the inherited disposables collection, and each
        // RedirectEvent is passed to handleRedirect.
        viewModel.redirectObservable.subscribe {
            handleRedirect(it)
        }.addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        viewModel.onStart()
    }

    @Composable
    override fun getScreenContent() {
        // Reading LocalConfiguration here makes the layout choice recompose when the device
        // rotates.
        val isLandscape = LocalConfiguration.current.orientation ==
                Configuration.ORIENTATION_LANDSCAPE
        // collectAsState turns the view model's stream into Compose state, so every new UiState
        // triggers a recomposition.
        val verifyRequestUiState = viewModel.uiState.collectAsState()
        // The two-pane flag comes from a resource value that can differ by configuration
        // qualifier, and it is passed on as isTablet.
        val showTwoPane = resources.getBoolean(R.bool.use_two_pane_layout)

        ResetPassScreen(
            isLandscape = isLandscape,
            isTablet = showTwoPane,
            uiState = verifyRequestUiState.unwrapState(),
            strings = viewModel.state,
            onSaveClick = { password, confirmPasswordText ->
                submitNewPassword(
                    password,
                    confirmPasswordText
                )
            },
            onInputsValuesChanged = { viewModel.clearInputErrors() },
            onBackClick = { requireActivity().onBackPressed() }
        )
    }

    /**
     * Reading value inside composition registers the state read, so the screen updates when the
     * state changes.
     */
    private fun State<ResetPassViewModel.UiState>.unwrapState(): ResetPassViewModel.UiState {
        return value
    }

    private fun submitNewPassword(password: String, confirmPasswordText: String) {
        viewModel.submitNewPassword(mIdentifier, mToken, password, confirmPasswordText)
    }

    private fun handleRedirect(redirect: RedirectEvent<ResetPassViewModel.RedirectType>) {
        when (redirect.type) {
            ResetPassViewModel.RedirectType.NONE -> { return }
            ResetPassViewModel.RedirectType.SIGN_IN_FLOW_HELPER -> {
                // The redirect payload is cast to UserModel, so any other payload type throws
                // ClassCastException here.
                val redirectType =
                    SignInRedirectResolver.resolveRedirectType(redirect.data as UserModel)
                navigateAfterSignIn(redirectType)

                viewModel.clearRedirect()
            }
        }
    }
}
