/*
 * Shows search results for a set of filters and sends the user to book, series or dashboard
 * screens when the view model asks. newInstance packs the query and filter lists into the fragment
 * arguments. onCreateView subscribes to redirect events, unpacks those arguments into
 * SearchFilters and starts the search, then lets the base fragment build the view.
 * getScreenContent renders the view model's UI state and passes clicks back to it, while
 * handleRedirect acts on the redirects it emits and then clears them.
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
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import app.book.BookDetailsRequiredParams
import com.quasadex.shared.viewmodels.RedirectEvent
import app.search2.SearchFilters
import com.quasadex.shared.search.ContentSearchType
import com.quasadex.shared.search.QuizSearchType
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.activities.GridViewActivity
import com.quasadex.bookshelf.ui.screens.SearchResultsScreen
import com.quasadex.shared.viewmodels.SearchResultsViewModel
import com.quasadex.shared.viewmodels.SearchResultsViewModel.RedirectType

class SearchResultsFragment : BaseFragment() {

    private val viewModel by viewModels<SearchResultsViewModel>()

    companion object {
        fun newInstance(
            query: String,
            ageGroups: List<String>,
            readingLevels: List<String>,
            lixRanges: List<String>,
            categories: List<String>,
            quizzes: List<QuizSearchType>,
            contentType: List<ContentSearchType>,
            languages: List<String>
        ): SearchResultsFragment {
            // Argument keys here must match the keys read back in onCreateView, or those values
            // quietly fall back to empty.
            return SearchResultsFragment().apply {
                arguments = bundleOf(
                    "query" to query,
                    "age-groups" to ageGroups,
                    "reading-levels" to readingLevels,
                    "lix-ranges" to lixRanges,
                    "categories" to categories,
                    "quizzes" to quizzes,
                    "content-type" to contentType,
                    "languages" to languages
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The subscription is added to the base fragment's disposables. Every onCreateView call
        // adds another subscription.
        viewModel.redirectObservable
            .subscribe { handleRedirect(it) }
            .addTo(disposables)


        // A missing key gives an empty query or empty list, so a fragment built without
        // newInstance still runs a search with no filters.
        val query = requireArguments().getString("query") ?: ""
        val ageGroups = requireArguments().getStringArrayList("age-groups") ?: listOf()
        val readingLevels = requireArguments().getStringArrayList("reading-levels") ?: listOf()
        val lixRanges = requireArguments().getStringArrayList("lix-ranges") ?: listOf()
        val categories = requireArguments().getStringArrayList("categories") ?: listOf()
        // The safe cast only checks for List, because generic types are erased. A value of any
        // other type becomes an empty list, and the element type is never checked here.
        val quizzes =
            requireArguments().getSerializable("quizzes") as? List<QuizSearchType> ?: listOf()
        val contentType =
            requireArguments().getSerializable("content-type") as? List<ContentSearchType> ?: listOf()
        val languages = requireArguments().getStringArrayList("languages") ?: listOf()

        // This runs on every onCreateView call, not only the first time the fragment is created.
        viewModel.search(
            SearchFilters(
                query,
                ageGroups,
                readingLevels,
                lixRanges,
                categories,
                quizzes,
                contentType,
                languages
            )
        )
        // The view comes from the base fragment; this method only adds the redirect subscription
        // and the search.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    override fun getScreenContent() {
        // This reads orientation from the composition local, so the screen recomposes when the
        // configuration changes.
        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

        // collectAsState recomposes the screen each time uiState emits a new value.
        val state by viewModel.uiState.collectAsState()
        val isTablet = resources.getBoolean(R.bool.isTablet)

        SearchResultsScreen(
            isLandscape = isLandscape,
            isTablet = isTablet,
            state = state,
            filterState = viewModel._filterState,
            // Looks up localized text by key through the base fragment
            getString = { key -> getLocalizedString(key) },
            onCoverClick = viewModel::onCoverClick,
            onBackClick = {
                requireActivity().onBackPressed()
            },
            onMyBooksClick = {
                viewModel.onMyBooksClick()
            },
            onOfflineRetry = {
                viewModel.onOfflineModeSecondaryBtnClick()
            }
        )
    }

    /**
     * A NONE redirect is ignored. Any other type, including ones the else branch skips, is cleared
     * in the view model once handled.
     */
    private fun handleRedirect(redirect: RedirectEvent<RedirectType>) {
        if (redirect.type != RedirectType.NONE) {
            when (redirect.type) {
                RedirectType.BOOK_DETAILS -> {
                    // redirect.data must be a BookDetailsRequiredParams, or the cast throws
                    // ClassCastException. srcClass passes this fragment's class name to the
                    // details screen.
                    childFragmentBackStack.push(
                        BookDetailsFragment.create(
                            redirect.data as BookDetailsRequiredParams,
                            srcClass = SearchResultsFragment::class.java.name
                        )
                    )
                }

                RedirectType.SERIES_DETAILS -> {
                    // For series redirects, data must be a String, or the cast throws.
                    childFragmentBackStack.push(
                        SeriesDetailsFragment.newInstance(
                            redirect.data as String
                        )
                    )
                }

                // Back is always pressed first. The dashboard opens only when the host activity is
                // a GridViewActivity; any other host just goes back.
                RedirectType.MY_BOOKS -> {
                    requireActivity().onBackPressed()

                    if (requireActivity() is GridViewActivity) {
                        (requireActivity() as GridViewActivity).openDashboard()
                    }
                }

                else -> {}
            }
            viewModel.clearRedirect()
        }
    }
}
