package com.quasadex.bookshelf.ui.screens

import app.book.BookDetailsRequiredParams
import app.search2.SearchFilters
import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.viewmodels.AllCategoryBooksViewModel
import com.quasadex.shared.viewmodels.SearchResultsViewModel
import com.quasadex.shared.viewmodels.SearchViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import testsupport.await
import testsupport.redirectsOf

/** The search and category pages of the home tabs, on their view models against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchAndCategoryScreensTest {
    @get:Rule
    val backend = SignedInBackend("sam.student", "star-moon-sun")

    @Test
    fun searchFindsABookAndTappingItAsksForItsDetails() {
        val search = SearchViewModel()
        val searchRedirects = redirectsOf(search)
        search.search("Moon", emptyMap())
        val filters = searchRedirects.last { it.type == SearchViewModel.RedirectType.SEARCH_RESULTS }.data as SearchFilters

        val results = SearchResultsViewModel()
        results.search(filters)
        await("results") { results.uiState.value.items.isNotEmpty() }
        val redirects = redirectsOf(results)
        val screen = ComposeHost.show {
            QuasadexTheme {
                SearchResultsScreen(false, false, results.uiState.value, results._filterState, { it },
                    results::onCoverClick, {}, results::onMyBooksClick, results::onOfflineModeSecondaryBtnClick)
            }
        }
        assertTrue(screen.texts().toString(), screen.texts().contains("A Trip to the Moon"))

        // The cover takes the click; its title below it belongs to the screen's own clickable area.
        screen.click("Stage 2")
        assertEquals(SearchResultsViewModel.RedirectType.BOOK_DETAILS, redirects.last().type)
        assertEquals("b-moon", (redirects.last().data as BookDetailsRequiredParams).bookId)
    }

    @Test
    fun aCategoryPageShowsItsBooks() {
        val category = AllCategoryBooksViewModel()
        // A category without a banner: the banner's image loader spins for ever under Robolectric.
        category.loadCategory("cat-space")
        await("category") { category.uiState.value.items.isNotEmpty() }
        val screen = ComposeHost.show {
            QuasadexTheme {
                AllCategoryBooksScreen(false, false, category.uiState.value, category.getInitialState(), { it },
                    category::onCoverClick, category::onMyBooksClick, category::onOfflineModeSecondaryBtnClick, {})
            }
        }
        assertTrue(screen.texts().toString(), screen.texts().contains("A Trip to the Moon"))
    }
}
