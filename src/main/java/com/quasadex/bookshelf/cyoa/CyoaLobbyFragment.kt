/*
 * Hosts the CyoaLobbyScreen composable, feeding it state and strings from CyoaLobbyViewModel and
 * sending its clicks back to the view model. The view model signals navigation through
 * redirectObservable. On a story redirect the fragment pushes a CyoaStorylineFragment onto its
 * child back stack, and it clears every non-NONE redirect once handled. The lobby is reloaded on
 * every resume, and onStart is forwarded to the view model.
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
import com.quasadex.bookshelf.ui.screens.CyoaLobbyScreen
import com.quasadex.shared.viewmodels.CyoaLobbyViewModel

class CyoaLobbyFragment : BaseFragment() {

    private val viewModel : CyoaLobbyViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel.redirectObservable
            .subscribe { redirect ->
                if (redirect.type != CyoaLobbyViewModel.RedirectType.NONE) {
                    // Only a story redirect navigates; any other non-NONE type is cleared without
                    // moving anywhere.
                    if (redirect.type == CyoaLobbyViewModel.RedirectType.CYOA_STORY) {
                        childFragmentBackStack.push(CyoaStorylineFragment())
                    }
                    viewModel.clearRedirect()
                }
            }
            .addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the lobby data is requested again each time the fragment
        // returns to the foreground.
        viewModel.loadLobby()
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    @Composable
    override fun getScreenContent() {
        // Orientation is read inside the composable, so the grid/list choice follows configuration
        // changes.
        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // The screen recomposes each time uiState emits a new value.
        val uiState by viewModel.uiState.collectAsState()
        val statusBarLightBackground = resources.getBoolean(R.bool.book_title_font_is_white)
        CyoaLobbyScreen(
            showGrid = isLandscape,
            showFooter = statusBarLightBackground,
            uiState = uiState,
            strings = viewModel.data,
            stringForKey = { key ->
                getLocalizedString(key)
            },
            onBackClick = {
                requireActivity().onBackPressed()
            },
            onCreateNewStoryClick = {
                viewModel.loadCyoaStory()
            },
            onItemClick = { sectionType, item ->
                viewModel.onItemClicked(sectionType, item)
            }
        )
    }
}
