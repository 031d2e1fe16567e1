/*
 * Hosts the Compose storyline screen and connects it to a fragment-scoped shared view model.
 * onCreateView subscribes to redirect events before the base class builds the view, and onStart
 * forwards the lifecycle start to the view model. getScreenContent turns the view model's UI
 * state, device orientation and size into screen parameters. Back clicks and choice taps are
 * routed back through private handlers.
 */
package com.quasadex.bookshelf.cyoa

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
import com.quasadex.bookshelf.ui.screens.CyoaStorylineScreen
import com.quasadex.shared.viewmodels.CyoaStorylineViewModel
import com.quasadex.shared.viewmodels.CyoaStorylineViewModel.ChoiceItem
import com.quasadex.shared.viewmodels.CyoaStorylineViewModel.ListItem
import com.quasadex.shared.viewmodels.CyoaStorylineViewModel.RedirectType
import com.quasadex.shared.viewmodels.RedirectEvent

class CyoaStorylineFragment : BaseFragment() {
    /**
     * viewModels() scopes this instance to the fragment, so it outlives view recreation on
     * rotation.
     */
    private val viewModel: CyoaStorylineViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The subscription goes into the base class's disposables. A new one is added on every
        // onCreateView call.
        viewModel.redirectObservable
            .subscribe { handleRedirect(it) }
            .addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including when the user returns from the background.
        viewModel.onStart()
    }

    @Composable
    override fun getScreenContent() {
        // Read through LocalConfiguration so that rotating recomposes with the new orientation.
        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // collectAsState makes each new uiState emission trigger a recomposition.
        val uiState by viewModel.uiState.collectAsState()
        val isLargeDevice: Boolean = resources.getBoolean(R.bool.largeDevice)
        CyoaStorylineScreen(
            isLandscape = isLandscape,
            isTablet = isLargeDevice,
            uiState = uiState,
            strings = viewModel.strings,
            stringForKey = { getLocalizedString(it) },
            onBackClick = ::goBack,
            onChoiceMade = ::handleChoice
        )
    }

    private fun goBack() {
        requireActivity().onBackPressed()
    }

    /**
     * The list item travels with the choice so the view model knows which entry was answered.
     */
    private fun handleChoice(item: ListItem, choice: ChoiceItem) {
        viewModel.onChoiceSelected(item, choice)
    }

    // Any redirect other than NONE is acknowledged on the view model; GO_BACK also leaves the screen.
    private fun handleRedirect(redirect: RedirectEvent<RedirectType>) {
        if (redirect.type != RedirectType.NONE) {
            if (redirect.type == RedirectType.GO_BACK) {
                requireActivity().onBackPressed()
            }
            viewModel.clearRedirect();
        }
    }
}
