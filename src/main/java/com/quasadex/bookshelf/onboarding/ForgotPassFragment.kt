/*
 * Hosts the forgot-password Compose screen and moves on to code verification when the view model
 * asks for it. In onCreateView the fragment subscribes to the view model's redirect stream and
 * ties that subscription to the inherited disposables. From then on, handleRedirect turns a
 * VALIDATE_VERIFICATION_TOKEN event into a push of VerifyCodeFragment onto the child back stack.
 * onStart forwards to the view model on every start. getScreenContent reads layout flags and the
 * collected UI state, and routes the screen's button and input callbacks back into the view model.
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
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.ForgotPassScreen
import com.quasadex.shared.viewmodels.ForgotPassViewModel
import com.quasadex.shared.viewmodels.ForgotPassViewModel.RedirectType
import com.quasadex.shared.viewmodels.RedirectEvent

class ForgotPassFragment : BaseFragment() {
    private val viewModel: ForgotPassViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Subscribes before super builds the view, so redirects go to handleRedirect from the
        // first emission on.
        viewModel.redirectObservable.subscribe { handleRedirect(it) }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    private fun handleRedirect(redirect: RedirectEvent<RedirectType>) {
        // NONE returns early; the when's empty else would also ignore it, along with any other
        // type.
        if (redirect.type == RedirectType.NONE) return
        when (redirect.type) {
            RedirectType.VALIDATE_VERIFICATION_TOKEN -> {
                // The redirect data is cast to String for the new fragment's argument and must
                // hold one. If there is no child back stack, nothing is pushed.
                getChildFragmentBackStack()?.pushWithSharedElements(
                    VerifyCodeFragment.newInstance(redirect.data as String),
                    R.transition.fade_in_delayed,
                    R.transition.fade_out,
                    R.transition.fade_in_delayed,
                    R.transition.fade_out,
                    arrayOf(
                        resources.getString(R.string.verify_code_action_layout),
                        resources.getString(R.string.verify_code_mail_layout),
                        resources.getString(R.string.verify_code_view)
                    ),
                    R.transition.shared_element
                )
                // The redirect is cleared even when the push did not happen. Types other than
                // VALIDATE_VERIFICATION_TOKEN are never cleared here.
                viewModel.clearRedirect()
            }
            else -> {}
        }
    }

    @Composable
    override fun getScreenContent() {
        // True only in landscape orientation; it is passed on as isLandscape.
        val isCompact = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isWide = resources.getBoolean(R.bool.is_wide)

        // Reading the collected state's value here makes the screen recompose whenever uiState
        // emits.
        val uiState = viewModel.uiState.collectAsState()
        val strings = viewModel.codeRequester

        // Send only submits the identifier, while resend submits it and also requests a redirect.
        // Any input change clears input errors.
        ForgotPassScreen(
            isLandscape = isCompact,
            isTablet = isWide,
            uiState = uiState.value,
            strings = strings,
            onSendVerificationCodeClick = { identifier -> viewModel.submitIdentifier(identifier) },
            onReSendVerificationCodeClick = { identifier -> viewModel.submitIdentifierAndRedirect(identifier) },
            onInputsValuesChanged = { viewModel.clearInputErrors() },
            onBackClick = { requireActivity().onBackPressed() })
    }
}
