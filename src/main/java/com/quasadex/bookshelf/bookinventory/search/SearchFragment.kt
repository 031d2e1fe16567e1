/*
 * Hosts the Compose search screen in a BaseFragment and turns SearchViewModel redirect events into
 * navigation. onCreateView subscribes to redirectObservable before the base view is created, and
 * onStart forwards to the view model. getScreenContent collects uiState and hands SearchScreen
 * lambdas: search input and search clicks hide the keyboard and call viewModel.search, expand
 * toggles hide it and toggle a section, and the offline button calls openMyBooks. handleRedirect
 * answers a redirect by pushing SearchResultsFragment or opening the dashboard, then clears it.
 */
package com.quasadex.bookshelf.bookinventory.search

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.activities.GridViewActivity
import com.quasadex.bookshelf.bookinfo.SearchResultsFragment
import com.quasadex.bookshelf.ui.screens.SearchScreen
import app.search2.SearchFilters
import com.quasadex.shared.viewmodels.SearchViewModel
import app.extensions.capitalizeWords
import flags.LanguageFlags
import com.quasadex.shared.viewmodels.RedirectEvent
import java.util.Locale

class SearchFragment(
) : BaseFragment() {

    /**
     * viewModels() scopes the model to this fragment, so it and its uiState outlive configuration
     * changes while the fragment exists.
     */
    private val viewModel: SearchViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new subscription is made on each view creation; addTo ties it to the disposables
        // collection.
        viewModel.redirectObservable.subscribe {
            handleRedirect(it)
        }.addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including returns from SearchResultsFragment.
        viewModel.onStart()
    }

    @Composable
    override fun getScreenContent() {
        val keyboardController = LocalSoftwareKeyboardController.current
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // collectAsState makes this composable recompose whenever uiState emits a new value.
        val uiState by viewModel.uiState.collectAsState()
        val isTablet = resources.getBoolean(R.bool.isTablet)
        val searchState = uiState
        val filters = viewModel.filters
        // Each lambda captures this fragment, so SearchScreen itself never sees fragment or view
        // model types.
        val getLocalized: (String) -> String = { key -> this.getLocalized(key) }
        val languageNameMapper: (String) -> String = { code -> getLanguageName(code) }
        val languageFlagMapper: (String) -> Int = { code -> getLanguageFlag(code) }
        val onClearSearch: () -> Unit = { clearSearch(this) }
        // Input-done and search-click take the same path: hide the keyboard, then search with the
        // query and the per-section selections map.
        val onSubmitSearch: (String, Map<String, List<String>>) -> Unit = { query, selections -> submitSearch(keyboardController, this, query, selections) }
        val onApplySearch: (String, Map<String, List<String>>) -> Unit = { query, selections -> applySearch(keyboardController, this, query, selections) }
        val onSectionSelected: (String) -> Unit = { section -> selectSection(keyboardController, this, section) }

        // Arguments are passed by name, so this mapping, not parameter order, decides what each
        // SearchScreen parameter receives; offline, for example, gets the landscape flag.
        SearchScreen(
            offline = isLandscape,
            hasTextOrOffline = isTablet,
            uiState = searchState,
            strings = filters,
            stringForKey = getLocalized,
            stringForLanguageCode = languageNameMapper,
            iconResForLanguageCode = languageFlagMapper,
            onOfflineModeBtnClick = onClearSearch,
            onSearchInputDone = onSubmitSearch,
            onSearchClick = onApplySearch,
            onExpandToggle = onSectionSelected,
        )
    }

    private fun handleRedirect(redirect: RedirectEvent<SearchViewModel.RedirectType>) {
        // NONE is the idle state: no navigation happens and clearRedirect is skipped.
        if (redirect.type == SearchViewModel.RedirectType.NONE) return
        // The cast narrows the generic type to the enum so the when can match its constants.
        when (redirect.type as SearchViewModel.RedirectType) {
            SearchViewModel.RedirectType.SEARCH_RESULTS -> {
                // For SEARCH_RESULTS the payload must be SearchFilters, or the cast throws.
                val filters = redirect.data as SearchFilters
                fragmentBackStack.push(
                    SearchResultsFragment.newInstance(
                        filters.query,
                        ageGroups = filters.ageGroups,
                        readingLevels = filters.readingLevels,
                        lixRanges = filters.lixRanges,
                        categories = filters.categories,
                        quizzes = filters.quizzes,
                        contentType = filters.contentType,
                        languages = filters.languages

                    )
                )
            }

            SearchViewModel.RedirectType.MY_BOOKS -> {
                // Only a GridViewActivity host can open the dashboard; under any other activity
                // the event is cleared without navigating.
                if (requireActivity() is GridViewActivity) {
                    (requireActivity() as GridViewActivity).openDashboard()
                }
            }

            else -> {}
        }

        // Runs for every non-NONE type, including the ones the when ignores.
        viewModel.clearRedirect()
    }

    private fun getLocalized(key: String): String = getLocalizedString(key)

    /**
     * The offline-mode button lands here and asks the view model to open My Books.
     */
    private fun clearSearch(fragment: SearchFragment) = fragment.viewModel.openMyBooks()

    private fun submitSearch(keyboardController: SoftwareKeyboardController?, fragment: SearchFragment, query: String, selections: Map<String, List<String>>) {
        keyboardController?.hide()
        fragment.viewModel.search(query, selections)
    }

    private fun applySearch(keyboardController: SoftwareKeyboardController?, fragment: SearchFragment, query: String, selections: Map<String, List<String>>) {
        keyboardController?.hide()
        fragment.viewModel.search(query, selections)
    }

    private fun selectSection(keyboardController: SoftwareKeyboardController?, fragment: SearchFragment, section: String) {
        keyboardController?.hide()
        fragment.viewModel.toggleSectionExpanded(section)
    }

    private fun getLanguageName(code: String): String {
        // For "fr" the locale names itself "français", which capitalizeWords then turns into
        // "Français".
        val locale = Locale.forLanguageTag(code)
        val displayName = locale.getDisplayLanguage(locale)
        return displayName.capitalizeWords()
    }

    @DrawableRes
    private fun getLanguageFlag(code: String): Int {
        // Codes missing from LanguageFlags.flags fall back to the launcher background drawable
        // instead of failing.
        return LanguageFlags.flags[code]?.resId ?: R.drawable.ic_launcher_background
    }
}
