/*
 * Shows a Compose profile screen whose behaviour depends on the flow source passed in through
 * newInstance. onCreateView reads that source, hands it to ReadAsViewModel and subscribes to its
 * redirect events before the base view is built. getScreenContent draws ReadAsScreen from the view
 * model's state and passes user actions back to it. Redirects either push SignOutFragment as a
 * child or pop this fragment with a fade.
 */
package com.quasadex.bookshelf.fragments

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
import com.quasadex.bookshelf.account.SignOutFragment
import com.quasadex.bookshelf.ui.screens.ReadAsScreen
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.user.User
import com.quasadex.shared.viewmodels.ReadAsViewModel
import com.quasadex.shared.viewmodels.RedirectEvent

class ReadAsFragment: BaseFragment() {
    private val viewModel by viewModels<ReadAsViewModel>()
    /**
     * Stays UNKNOWN until onCreateView reads the argument, so onBackPressed returns false before
     * then.
     */
    private var flowSource = ChildProfileFlowSource.UNKNOWN

    companion object Factory {
        fun newInstance(flowSource: ChildProfileFlowSource) : ReadAsFragment =
                ReadAsFragment().apply {
                    // The key must match the one read in onCreateView, and the value is stored as
                    // a Serializable.
                    arguments = bundleOf(
                            "flow_source" to flowSource
                    )
                }
    }

    // Back presses are consumed when the screen was opened at app launch or from profile editing.
    override fun onBackPressed(): Boolean {
        return when(flowSource) {
            ChildProfileFlowSource.APP_LAUNCH,
            ChildProfileFlowSource.SETTINGS_EDIT_PROFILE -> true
            else -> false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws if the fragment has no arguments or the key holds another type, so instances
        // should come from newInstance.
        flowSource = requireArguments().getSerializable("flow_source") as ChildProfileFlowSource
        viewModel.applyFlowSource(flowSource)
        // Each onCreateView call adds a new subscription, tracked in the base class's disposables.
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
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val uiState by viewModel.uiState.collectAsState()
        // Whether the back control shows comes from a boolean resource, so it can vary by resource
        // qualifier.
        val showBack = resources.getBoolean(R.bool.readas_show_back)

        ReadAsScreen(
            isLandscape,
            showBack,
            uiState,
            viewModel.state,
            { viewModel.showSignOutPopup() },
            { selectUser(it) },
            { goBack() },
        )
    }

    private fun handleRedirect(redirect: RedirectEvent<ReadAsViewModel.RedirectType>) {
        if (redirect.type != ReadAsViewModel.RedirectType.NONE) {
            when (redirect.type) {
                ReadAsViewModel.RedirectType.SIGN_OUT_POPUP -> {
                    childFragmentBackStack.push(SignOutFragment())
                }
                ReadAsViewModel.RedirectType.HOME -> {
                    fragmentBackStack.pop(R.transition.fade_out)
                }
                else -> {}
            }
            // Called for every type except NONE, including types the when ignores.
            viewModel.clearRedirect()
        }
    }

    private fun selectUser(user: User) {
        viewModel.switchUser(user)
    }

    private fun goBack() {
        requireActivity().onBackPressed()
    }
}
