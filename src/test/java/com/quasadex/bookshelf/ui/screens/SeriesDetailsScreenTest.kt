package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.collectAsState
import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.viewmodels.SeriesDetailsViewModel
import org.junit.After
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.SignedInBackend
import testsupport.await

/** The series details screen on its view model: what its list alone shows (a description) and its own buttons (favourite, start the next book); the list opening a book is FavoritesAndSeriesFragmentsTest. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover images from the stand-in are decoded
class SeriesDetailsScreenTest {
    @get:Rule
    val backend = SignedInBackend()

    @Before
    fun setUp() {
        StringResolver.setResolver { key -> key }
    }

    @After
    fun tearDown() {
        StringResolver.lookup = null
    }

    @Test
    fun showsABooksDescriptionFavouritesTheSeriesAndStartsItsNextBook() {
        val viewModel = SeriesDetailsViewModel()
        viewModel.load("sr-fox")
        await { viewModel.uiState.value.screenVisible }

        val host = ComposeHost.show {
            QuasadexTheme {
                SeriesDetailsScreen(
                    isLandscape = false,
                    isTablet = false,
                    uiState = viewModel.uiState.collectAsState().value,
                    strings = viewModel.state,
                    stringForKey = { it },
                    onFavoriteClick = { viewModel.toggleFavorite() },
                    onStartNextBookClick = { viewModel.openCoverBook() },
                    onBookClick = { viewModel.openBookDetails(it) },
                    onBackClick = {},
                )
            }
        }
        val texts = host.texts()
        assertTrue(texts.toString(), texts.contains("The fox crosses the river."))

        host.click(viewModel.state.favoriteBtn)
        await { viewModel.uiState.value.isFavorite }
        // Recomposition waits for the next frame, which comes only as the looper's clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertTrue(host.texts().contains(viewModel.state.unFavoriteBtn))

        val redirects = mutableListOf<Any?>()
        viewModel.redirectObservable.subscribe { redirects.add(it.data) }
        host.click(viewModel.state.startNextBookBtn)
        assertEquals("b-fox-1", (redirects.last() as app.book.BookDetailsRequiredParams).bookId)
    }
}
