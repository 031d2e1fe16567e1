/*
 * Shows the change-password screen in Compose and sends its save and edit events to the view
 * model, which reports back through UI state and a redirect stream. A GO_BACK redirect triggers
 * the activity's back press, the same action as the screen's back button. Each non-NONE redirect
 * is then cleared on the view model.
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
import com.quasadex.bookshelf.ui.screens.ChangePassScreen
import com.quasadex.shared.viewmodels.ChangePassViewModel
import com.quasadex.shared.viewmodels.ChangePassViewModel.RedirectType

class ChangePasswordFragment : BaseFragment() {
    private val viewModel by viewModels<ChangePassViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The subscription is set up before the base view is created, and its disposable joins the
        // fragment's disposables.
        viewModel.redirectObservable.subscribe { redirect ->
            if (redirect.type != RedirectType.NONE) {
                when (redirect.type) {
                    RedirectType.GO_BACK -> {
                        requireActivity().onBackPressed()
                    }
                    else -> {

                    }
                }
                // clearRedirect is called for every non-NONE type, even the ones the when ignores.
                viewModel.clearRedirect()
            }
        }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    override fun getScreenContent() {
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Each new uiState value recomposes ChangePassScreen. Orientation is read from
        // LocalConfiguration, so rotating also recomposes it.
        val uiState by viewModel.uiState.collectAsState()
        val isTablet = resources.getBoolean(R.bool.isTablet)
        val strings = viewModel.strings
        // Save passes the old and new passwords, in that order, to changePassword. Any input
        // change clears the errors.
        ChangePassScreen(
            isLandscape = isLandscape,
            isTablet = isTablet,
            uiState = uiState,
            strings = strings,
            onSaveClick = { oldPass, newPass -> viewModel.changePassword(oldPass, newPass) },
            onInputsValuesChanged = { viewModel.clearErrors() },
            onBackClick = { requireActivity().onBackPressed() }
        )
    }
}
