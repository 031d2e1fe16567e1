/*
 * Hosts the parent gateway screen as a Compose-backed fragment. newInstance stores a flow source
 * and a parameter map in the arguments; onCreateView reads them back, hands them to the view model
 * and subscribes to its redirect events before the base class builds the view. The screen shows
 * the view model's state and strings and sends birth-year submissions, input edits and back
 * presses back to it or to the activity. Each redirect other than NONE leads to navigation and is
 * then cleared in the view model.
 */
package com.quasadex.bookshelf.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.bookinventory.settings.SettingsFragment
import com.quasadex.bookshelf.ui.screens.ParentGatewayScreen
import com.quasadex.shared.ParentGatewayStrings
import com.quasadex.shared.onboarding.ParentGatewayFlowSource
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.viewmodels.ParentGatewayViewModel
import com.quasadex.shared.viewmodels.ParentGatewayViewModel.RedirectType
import app.backstack.BaseFragment
import app.backstack.FragmentBackStack
import com.quasadex.shared.viewmodels.RedirectEvent
import onboarding.ParentGatewayData
import onboarding.SignInRedirectResolver

/**
 * newInstance is the only way the shown code builds this fragment, and it fills the arguments that
 * onCreateView requires.
 */
class ParentGatewayFragment private constructor() : BaseFragment() {

    private val viewModel: ParentGatewayViewModel by viewModels()

    companion object {
        private const val ARG_FLOW_SOURCE = "flow_source"
        private const val ARG_PARAMS = "params"

        fun newInstance(
            data: ParentGatewayData
        ): ParentGatewayFragment {
            return ParentGatewayFragment().apply {
                // These keys must match the ones read in onCreateView.
                arguments = bundleOf(
                    ARG_FLOW_SOURCE to data.sourceFlow,
                    ARG_PARAMS to data.params
                )
            }
        }
    }

    private val uiState: ParentGatewayViewModel.UiState
        /**
         * collectAsState ties this read to the state flow, so the screen recomposes whenever the
         * view model emits new state.
         */
        @Composable get() = viewModel.uiState.collectAsState().value

    private fun onBirthYearChanged(year: String) {
        viewModel.validateBirthYear(year)
    }

    private fun clearErrors() {
        viewModel.clearErrors()
    }

    private fun goBack() {
        requireActivity().onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // requireArguments throws if no arguments were set, and either cast throws if a value has
        // another type.
        val flowSource = requireArguments().getSerializable(ARG_FLOW_SOURCE) as ParentGatewayFlowSource
        @Suppress("UNCHECKED_CAST")
        val params = requireArguments().getSerializable(ARG_PARAMS) as Map<String, Any>

        viewModel.setData(ParentGatewayData(sourceFlow = flowSource, params = params))

        // Adding the subscription to disposables leaves its lifetime to the base class's handling
        // of that collection.
        viewModel.redirectObservable.subscribe { redirect -> handleRedirect(redirect) }.addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    @Composable
    override fun getScreenContent() {
        ParentGatewayScreen(
            isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE,
            isTablet = resources.getBoolean(R.bool.is_tablet),
            uiState = uiState,
            strings = viewModel.messages,
            onContinueClick = remember(this) { ::onBirthYearChanged },
            onInputsValuesChanged = remember(this) { ::clearErrors },
            onBackClick = remember(this) { ::goBack }
        )
    }

    private fun handleRedirect(redirect: RedirectEvent<RedirectType>) {
        when (redirect.type) {
            // Assumes the event data is a UserModel for this type; any other data throws
            // ClassCastException.
            RedirectType.SIGN_IN_FLOW_HELPER -> navigateAfterSignIn(SignInRedirectResolver.resolveRedirectType(redirect.data as UserModel))
            RedirectType.SETTINGS -> {
                // The gateway is popped first, so settings takes its place on the stack; if
                // fragmentBackStack is null, only the pop happens.
                requireActivity().onBackPressed()
                fragmentBackStack?.push(SettingsFragment())
            }

            RedirectType.NONE -> {}
        }
        // Only real redirects are cleared; NONE leaves the view model untouched.
        if (redirect.type != RedirectType.NONE) {
            viewModel.clearRedirect()
        }
    }
}
