/*
 * Hosts the step where a user enters a verification code sent for a login identifier: the
 * identifier comes from the fragment arguments, user actions in the Compose screen become view
 * model calls, and the view model's redirect stream drives navigation. newInstance must supply the
 * arguments before onCreateView reads them. The identifier is lateinit and assigned in
 * onCreateView, and getScreenContent and every click handler read it. A reset-password redirect
 * pushes ResetPassFragment onto the child back stack with fade animations and shared elements.
 */
package com.quasadex.bookshelf.onboarding

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.VerifyCodeScreen
import com.quasadex.shared.viewmodels.VerifyCodeViewModel
import com.quasadex.shared.viewmodels.RedirectEvent

/**
 * The private constructor forces creation through newInstance, the only place the "login" argument
 * is set; requireArguments throws IllegalStateException if a fragment has no arguments at all.
 */
class VerifyCodeFragment private constructor() : BaseFragment() {

    private val viewModel by viewModels<VerifyCodeViewModel>()
    private lateinit var identifier: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A bundle without the "login" key yields an empty identifier rather than an exception.
        identifier = this.requireArguments().getString("login", "")

        // The subscription is added to disposables, so its lifetime follows that collection rather
        // than this method.
        viewModel.redirectObservable
            .subscribe(onNext = { redirectEvent ->
                this.handleRedirect(redirectEvent)
            })
            .addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    override fun getScreenContent() {
        // Landscape orientation from the current configuration is passed to the screen as
        // isLandscape.
        val isHideKeyboard = LocalConfiguration.current.orientation ==
                Configuration.ORIENTATION_LANDSCAPE
        val uiState by viewModel.uiState.collectAsState()
        // A boolean resource that can differ by resource qualifier is passed to the screen as
        // isTablet.
        val isLogoVisible = resources.getBoolean(R.bool.is_logo_on_redeem)

        VerifyCodeScreen(
            isLandscape = isHideKeyboard,
            isTablet = isLogoVisible,
            uiState = uiState,
            strings = viewModel.codeRequester,
            descriptionText = viewModel.codeRequester.formatVerifyDescription(identifier),
            onVerifyCodeCodeClick = { code -> submitCode(code) },
            onInputsValuesChanged = { resendCode() },
            onReSendVerificationCodeClick = { sendVerificationCode() },
            onBackClick = { goBack() }
        )
    }

    private fun goBack() {
        requireActivity().onBackPressed()
    }

    /**
     * Bound to onInputsValuesChanged, so each edit of the code inputs clears any displayed errors.
     */
    private fun resendCode() {
        viewModel.clearErrors()
    }

    private fun sendVerificationCode() {
        viewModel.requestCode(identifier)
    }

    private fun submitCode(code: String) {
        viewModel.verifyCode(identifier, code)
    }

    private fun handleRedirect(redirectEvent: RedirectEvent<VerifyCodeViewModel.RedirectType>) {
        // Any redirect type other than RESET_PASSWORD is ignored here.
        if (redirectEvent.type == VerifyCodeViewModel.RedirectType.RESET_PASSWORD) {
            // The cast assumes a RESET_PASSWORD event always carries RedirectResetPass data; other
            // data would throw ClassCastException.
            val data = redirectEvent.data as VerifyCodeViewModel.RedirectResetPass
            var childFragment = ResetPassFragment.newInstance(data.identifier, data.token)
            childFragmentBackStack.pushWithSharedElements(
                childFragment,
                R.anim.fade_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.fade_out,
                arrayOf(
                    this.resources.getString(R.string.fragment_title_password_change),
                    this.resources.getString(R.string.fragment_header_create_new_accont),
                    this.resources.getString(R.string.onboarding_step_2_title)
                ),
                R.transition.shared_element,
            )
            // Called only after the push, and only for the reset-password redirect.
            viewModel.clearRedirect()
        }
    }

    companion object {
        fun newInstance(login: String): VerifyCodeFragment {
            return VerifyCodeFragment()
                .apply {
                    arguments = bundleOf(
                        "login" to login
                    )
                }
        }
    }
}
