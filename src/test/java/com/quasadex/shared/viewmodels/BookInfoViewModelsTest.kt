/*
 * Drives book details, series details, favourites and the offline delete flow through their view
 * models against a stub server started by the SignedInBackend rule, reading results from uiState
 * or from collected redirects. Loads run asynchronously, so each test first calls load or an
 * action and then polls with await before asserting. A redirect fired by a click is read at once,
 * with no wait. Favourites live on the server: marking a book or series in one view model is then
 * checked in a freshly created FavoritesViewModel.
 */
package com.quasadex.shared.viewmodels

import app.book2.toBookModel
import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.user.SharedUserManager
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import testsupport.await

/** Book details, series details, favourites and deleting a downloaded book, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class BookInfoViewModelsTest {
    /**
     * The rule gives each test a running server and a signed-in session, and every view model here
     * reads that user's data.
     */
    @get:Rule
    val backend = SignedInBackend()

    /**
     * Subscribes before the action under test and keeps only each event's type. A copy-on-write
     * list lets the subscriber add from another thread while the test thread scans it.
     */
    private fun <T> redirectsOf(viewModel: BaseViewModel<*, T>) =
        CopyOnWriteArrayList<T>().also { list -> viewModel.redirectObservable.subscribe { list.add(it.type) } }

    @Test
    fun bookDetailsShowTheBookItsEditionsAndItsSeriesAndALanguageSwitchesTheEdition() {
        val viewModel = BookDetailsViewModel()
        viewModel.load("b-fox-1", "")
        // Waits for both the visible flag and a non-empty title, so the assertions below see the
        // loaded book and not an earlier state.
        await("book details") { viewModel.uiState.value.let { it.screenVisible && it.title.isNotEmpty() } }

        val state = viewModel.uiState.value
        assertTrue(state.screenVisible)
        assertEquals("Fox Finds a Friend", state.title)
        assertEquals("Ben Holt", state.narrator)
        assertEquals(listOf("en", "da"), state.languages)
        assertTrue(state.cover.isFavorite)
        assertTrue(state.listenAndReadBtnVisible)
        assertTrue(state.tabBarVisible)
        // single() also proves the book belongs to exactly one series, whose books come back in
        // order.
        val series = state.seriesBooksList.single()
        assertEquals("Fox Tales", series.title)
        assertEquals(listOf("b-fox-1", "b-fox-2"), series.books.map { it.id })
        assertEquals(4, series.books[0].duration.minutes)

        // Choosing "da" loads another edition, so both the title and currentBookId change to that
        // edition's own.
        viewModel.selectLanguage("da")
        await("Danish edition") { viewModel.uiState.value.title == "Ræven finder en ven" }
        assertEquals("b-fox-1-da", viewModel.currentBookId)
    }

    @Test
    fun anUnknownBookGoesBack() {
        val viewModel = BookDetailsViewModel()
        val redirects = redirectsOf(viewModel)
        // An id the server does not know ends in a GO_BACK redirect, and the screen stays hidden.
        viewModel.load("no-such-book", "")
        await("go back") { BookDetailsViewModel.RedirectType.GO_BACK in redirects }
        assertFalse(viewModel.uiState.value.screenVisible)
    }

    @Test
    fun aBookMarkedFavouriteIsListedInFavourites() {
        val details = BookDetailsViewModel()
        details.load("b-moon", "")
        await("book details") { details.uiState.value.title.isNotEmpty() }
        // This book starts unmarked, unlike b-fox-1, which the first test already sees as a
        // favourite.
        assertFalse(details.uiState.value.cover.isFavorite)

        // The test expects this click to mark the book as a favourite.
        details.onReadButtonClicked()
        await("favourite") { details.uiState.value.cover.isFavorite }

        // A new view model reads favourites from the server, so it must list both the book just
        // marked and the one marked beforehand.
        val favorites = FavoritesViewModel()
        await("favourites") { favorites.uiState.value.screenVisible }
        assertEquals(setOf("b-fox-1", "b-moon"), favorites.uiState.value.items.map { it.permanentId }.toSet())
        assertFalse(favorites.uiState.value.showEmptyState)

        val moon = favorites.uiState.value.items.single { it.permanentId == "b-moon" }
        favorites.toggleFavorite(moon)
        // Unmarking keeps the item in the list with isFavorite false, which is why single still
        // finds it.
        await("unfavourite") { !favorites.uiState.value.items.single { it.permanentId == "b-moon" }.isFavorite }
    }

    @Test
    fun seriesDetailsListTheSeriesBooksAndAFavouriteSeriesIsListedInFavourites() {
        val viewModel = SeriesDetailsViewModel()
        val redirects = redirectsOf(viewModel)
        viewModel.load("sr-fox")
        await("series") { viewModel.uiState.value.screenVisible }

        val state = viewModel.uiState.value
        assertEquals("Fox Tales", state.title)
        assertEquals(listOf("b-fox-1", "b-fox-2"), state.booksList.books.map { it.id })
        // Two covers, one per book in the series.
        assertEquals(2, state.coverStack.covers.size)
        assertFalse(state.isFavorite)

        viewModel.toggleFavorite()
        await("favourite series") { viewModel.uiState.value.isFavorite }
        val favorites = FavoritesViewModel()
        await("favourites") { favorites.uiState.value.screenVisible }
        assertTrue(favorites.uiState.value.items.any { it.type == CoverType.SERIES && it.permanentId == "sr-fox" })

        viewModel.openBookDetails("b-fox-2")
        // Asserted without await, so the redirect is emitted during openBookDetails itself.
        assertEquals(SeriesDetailsViewModel.RedirectType.BOOK_DETAILS, redirects.last())
    }

    @Test
    fun anUnknownSeriesGoesBack() {
        val viewModel = SeriesDetailsViewModel()
        val redirects = redirectsOf(viewModel)
        viewModel.load("no-such-series")
        await("go back") { SeriesDetailsViewModel.RedirectType.GO_BACK in redirects }
        assertFalse(viewModel.uiState.value.screenVisible)
    }

    @Test
    fun aDownloadedBookIsShownAndDeleted() {
        val userId = SharedUserManager.getCurrentUserInfo().activeUser.id
        val book = SharedBookService().getBookDetails("b-fox-2").blockingGet().getOrThrow()
        // Saves the book offline for the signed-in user first, since the delete screen works on
        // that local copy.
        assertTrue(OfflineService.saveBook(book.toBookModel(false), userId).blockingGet())

        val viewModel = DeleteBookViewModel()
        val redirects = redirectsOf(viewModel)
        // Here deleteBook is expected only to show the saved book. The removal follows
        // loadForCurrentUser.
        viewModel.deleteBook("b-fox-2")
        await("book") { viewModel.uiState.value.screenVisible }
        assertEquals("Fox and the River", viewModel.uiState.value.title)

        viewModel.loadForCurrentUser()
        await("go back") { DeleteBookViewModel.RedirectType.GO_BACK in redirects }
        // A local lookup must now fail, which shows the offline copy was removed.
        assertTrue(OfflineService.getLocalBookById("b-fox-2").blockingGet().isFailure)
    }
}
