package com.quasadex.bookshelf.bookinfo

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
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
import com.quasadex.bookshelf.ui.screens.SeriesDetailsScreen
import com.quasadex.shared.viewmodels.SeriesDetailsViewModel
import androidx.core.os.bundleOf

/**
 * The constructor is private, so instances come only from newInstance, which sets the "series_id"
 * argument that onCreateView reads.
 */
class SeriesDetailsFragment private constructor() : BaseFragment() {

    companion object {
        fun newInstance(seriesId: String) = SeriesDetailsFragment().apply {
            arguments = bundleOf("series_id" to seriesId)
        }
    }

    private val viewModel: SeriesDetailsViewModel by viewModels()

    /**
     * Holds the "series_id" argument, not a book id; it is set in onCreateView before any use.
     */
    private lateinit var mBookId: String

    @Composable
    override fun getScreenContent() {

        // collectAsState recomposes this screen each time uiState emits a new value.
        val uiState by viewModel.uiState.collectAsState()

        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Read from resources, so its value can differ by device configuration, while isLandscape
        // follows the current orientation.
        val isWideScreen = resources.getBoolean(R.bool.isWideScreen)

        val state = viewModel.state
        SeriesDetailsScreen(
            isLandscape = isLandscape,
            isTablet = isWideScreen,
            uiState = uiState,
            strings = state,
            stringForKey = { key -> getLocalizedString(key) },
            onFavoriteClick = { viewModel.toggleFavorite() },
            onStartNextBookClick = { viewModel.openCoverBook() },
            onBookClick = { bookId -> viewModel.openBookDetails(bookId) },
            onBackClick = { requireActivity().onBackPressed() },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // A missing argument gives an empty string, which is still passed to load.
        mBookId = requireArguments().getString("series_id", "")

        // Runs on every onCreateView, so a recreated view loads the series again.
        viewModel.load(mBookId)

        // React to navigation requests coming from the view model
        viewModel.redirectObservable.subscribe { redirect ->
            if (redirect.type != SeriesDetailsViewModel.RedirectType.NONE) {
                when (redirect.type) {
                    SeriesDetailsViewModel.RedirectType.GO_BACK -> requireActivity().onBackPressed()
                    SeriesDetailsViewModel.RedirectType.BOOK_DETAILS -> {
                        // The cast assumes BOOK_DETAILS redirects carry BookDetailsRequiredParams;
                        // any other payload throws ClassCastException.
                        val params = redirect.data as BookDetailsRequiredParams
                        // This fragment's class name is passed along with the params when the
                        // details fragment is created for the child back stack.
                        childFragmentBackStack.push(
                            BookDetailsFragment.create(params, SeriesDetailsFragment::class.java.name)
                        )
                    }
                    else -> {}
                }
                // Reached for every redirect other than NONE, including types that fall into the
                // empty else branch.
                viewModel.clearRedirect()
            }
        }.addTo(disposables)

        // Only data loading and redirect wiring happen here; BaseFragment builds the returned
        // view.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

}
