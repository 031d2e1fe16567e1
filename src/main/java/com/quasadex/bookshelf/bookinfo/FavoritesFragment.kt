/*
 * Shows the favorites screen in a fragment. getScreenContent draws the Compose screen from the
 * view model's ui state and strings, and passes cover taps, long presses and back presses to small
 * handlers. A subscription made in onCreateView sends redirect events from the view model to
 * handleRedirect, which pushes a details fragment onto the child back stack.
 */
package com.quasadex.bookshelf.bookinfo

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
import app.book.BookDetailsRequiredParams
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.screens.showFavoritesScreen
import com.quasadex.shared.models.Cover
import com.quasadex.shared.viewmodels.FavoritesViewModel
import com.quasadex.shared.viewmodels.FavoritesViewModel.RedirectType
import com.quasadex.shared.viewmodels.RedirectEvent

class FavoritesFragment : BaseFragment() {

    /**
     * Created through viewModels(), so the instance is scoped to this fragment.
     */
    private val viewModel: FavoritesViewModel by viewModels()

    @Composable
    override fun getScreenContent() {
        val orientation = LocalConfiguration.current.orientation
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        // collectAsState recomposes the screen each time uiState emits a new value.
        val screenState by viewModel.uiState.collectAsState()
        val isTablet = resources.getBoolean(R.bool.isTablet)
        val strings = viewModel.state

        showFavoritesScreen(
            isLandscape = isLandscape,
            isTablet = isTablet,
            screenState,
            strings,
            onCoverClick = ::onCoverClicked,
            onCoverLongClick = ::onCoverLongClicked,
            onBackClick = ::onBackRequested
        )
    }

    private fun onCoverClicked(cover: Cover) {
        viewModel.onCoverClick(cover)
    }

    private fun onCoverLongClicked(cover: Cover) {
        // A long press toggles the favorite rather than opening the cover.
        viewModel.toggleFavorite(cover)
    }

    private fun onBackRequested() {
        requireActivity().onBackPressed()
    }

    // Opens the screen the view model asked for, then clears the pending request.
    private fun handleRedirect(redirect: RedirectEvent<RedirectType>) {
        // NONE events skip both the push and the clearRedirect call.
        if (redirect.type != RedirectType.NONE) {
            when (redirect.type) {
                RedirectType.BOOK_DETAILS -> {
                    // The cast requires BOOK_DETAILS events to carry BookDetailsRequiredParams;
                    // any other payload throws ClassCastException.
                    val params = redirect.data as BookDetailsRequiredParams
                    childFragmentBackStack.push(BookDetailsFragment.create(params, javaClass.name))
                }
                RedirectType.SERIES_DETAILS -> {
                    childFragmentBackStack.push(SeriesDetailsFragment.newInstance(redirect.data as String))
                }
                else -> { }
            }
            // Reached for every type other than NONE, including ones that match no branch above.
            viewModel.clearRedirect()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The subscription is made each time the view is created, and addTo adds it to disposables
        // so it can be disposed with them.
        viewModel.redirectObservable.subscribe(onNext = ::handleRedirect).addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
