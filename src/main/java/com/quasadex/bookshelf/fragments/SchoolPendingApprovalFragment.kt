/*
 * Hosts the school-pending-approval screen, with all decisions left to the shared
 * SchoolPendingApprovalViewModel. Compose renders the view model's uiState and state strings, and
 * button clicks are forwarded back to the view model. Navigation runs the other way: onCreateView
 * subscribes to redirect events, handleRedirect turns them into back-stack changes, and then the
 * redirect is cleared in the view model.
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
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.onboarding.VariantChooserFragment
import com.quasadex.bookshelf.ui.screens.SchoolPendingApprovalScreen
import com.quasadex.shared.viewmodels.SchoolPendingApprovalViewModel
import com.quasadex.shared.viewmodels.SchoolPendingApprovalViewModel.RedirectType
import com.quasadex.shared.viewmodels.RedirectEvent

/**
 * School Pending Approval Fragment (Android host)
 *
 * Thin wrapper that:
 * 1. Subscribes to viewModel.redirectObservable for fragment replacements
 * 2. Delegates all functional logic to viewModel (via KMP SchoolPendingApprovalViewModel)
 *
 * See SchoolPendingApprovalScreen for the actual Compose UI.
 */
class SchoolPendingApprovalFragment : BaseFragment() {

    // ViewModel
    private val viewModel: SchoolPendingApprovalViewModel by viewModels()

    @Composable
    override fun getScreenContent() {
        // Orientation and the tablet flag are read on every recomposition, so the screen follows
        // rotation without keeping any state here.
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val uiState by viewModel.uiState.collectAsState()
        val isTablet = resources.getBoolean(R.bool.is_tablet)

        // The close button goes through onRefreshClick, which asks the view model to return to the
        // variant chooser, not to refresh.
        SchoolPendingApprovalScreen(
            isLandscape = isLandscape,
            isTablet = isTablet,
            uiState = uiState,
            strings = viewModel.state,
            onCloseClick = { onRefreshClick() },
            onBackClick = { onBackClick() }
        )
    }

    // Android lifecycle methods
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new subscription is made on each onCreateView and added to disposables, so it is
        // released together with them.
        viewModel.redirectObservable.subscribe { redirect ->
            handleRedirect(redirect)
        }.addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment starts, after the base class's onStart.
        viewModel.onStart()
    }

    // Handle redirects from ViewModel
    private fun handleRedirect(redirect: RedirectEvent<RedirectType>) {
        if (redirect.type != RedirectType.NONE) {
            when (redirect.type) {
                RedirectType.GO_BACK_TO_VARIANT_CHOOSER -> {
                    fragmentBackStack.popAndReplace(
                        VariantChooserFragment(),
                        R.anim.slide_in_left,
                        R.anim.slide_out_right,
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                    )
                }
                else -> {}
            }
            viewModel.clearRedirect()
        }
    }

    /**
     * Always returns true, whatever the screen state.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    // UI callbacks

    private fun onRefreshClick() {
        viewModel.goBackToVariantChooser()
    }

    private fun onBackClick() {
        requireActivity().onBackPressed()
    }
}
