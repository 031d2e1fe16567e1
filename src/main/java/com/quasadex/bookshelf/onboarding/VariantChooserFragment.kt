/*
 * Shows the onboarding variant chooser as a Compose screen and passes the parent, teacher and
 * log-in choices to the shared view model. The view model answers through a redirect stream: each
 * redirect pushes a create-account or login fragment onto the child back stack and is then
 * cleared. The subscription is made in onCreateView, and onStart notifies the view model on every
 * start.
 */
package com.quasadex.bookshelf.onboarding

import app.backstack.BaseFragment
import com.quasadex.shared.viewmodels.RedirectEvent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.fragment.app.viewModels
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.VariantChooserScreen
import com.quasadex.shared.viewmodels.VariantChooserViewModel
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class VariantChooserFragment : BaseFragment() {
    private val viewModel by viewModels<VariantChooserViewModel>()

    /**
     * Closes the hosting activity instead of navigating back.
     */
    override fun onBackPressed(): Boolean {
        requireActivity().finish()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The subscription is added to the base fragment's disposables, so its lifetime follows
        // that collection.
        viewModel.redirectObservable.subscribe { redirect ->
            handleRedirect(redirect)
        }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    @Composable
    override fun getScreenContent() {
        // Reading orientation from LocalConfiguration lets the screen recompose when the device
        // rotates.
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val uiState by viewModel.uiState.collectAsState()
        val isLargeScreenWidth = resources.getBoolean(R.bool.isLargeScreenWidth)
        // Arguments are positional, so the three choice callbacks must stay in the parent,
        // teacher, log-in order the screen expects.
        VariantChooserScreen(
            isLandscape,
            isLargeScreenWidth,
            uiState,
            viewModel.variantState,
            { key -> getLocalizedString(key) },
            { viewModel.onParentChosen() },
            { viewModel.onTeacherChosen() },
            { viewModel.onLogInChosen() },
        )
    }

    private fun handleRedirect(redirect: RedirectEvent<VariantChooserViewModel.RedirectType>) {
        // NONE events are ignored and not cleared.
        if (redirect.type != VariantChooserViewModel.RedirectType.NONE) {
            when (redirect.type) {
                VariantChooserViewModel.RedirectType.CREATE_ACCOUNT -> {
                    childFragmentBackStack.push(
                        CreateAccountFragment()
                    )
                }

                VariantChooserViewModel.RedirectType.LOG_IN -> {
                    childFragmentBackStack.push(LoginFragment())
                }

                else -> {}
            }
            // Runs for every type except NONE, including any that fall into the empty else branch.
            viewModel.clearRedirect()
        }
    }
}
