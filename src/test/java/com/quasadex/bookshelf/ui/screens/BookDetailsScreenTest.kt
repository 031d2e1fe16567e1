/*
 * Loads book "b-fox-1" into a BookDetailsViewModel from the signed-in stub back end and shows
 * BookDetailsScreen bound to it. It then opens the series tab, unfavourites the book and opens the
 * language popup, checking the view model after each click and then the rendered texts. The string
 * resolver returns each key as its own text, so the assertions look for keys such as "language".
 */
package com.quasadex.bookshelf.ui.screens

import android.os.Looper
import androidx.compose.runtime.collectAsState
import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.viewmodels.BookDetailsViewModel
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.SignedInBackend
import testsupport.settleUntil

/** The book details screen showing what its view model loads from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover images from the stand-in are decoded
class BookDetailsScreenTest {
    @get:Rule
    val backend = SignedInBackend()

    @Before
    fun setUp() {
        // Every key resolves to itself, so the screen shows keys in place of translated texts.
        StringResolver.setResolver { key -> key }
    }

    @After
    fun tearDown() {
        // Cleared so the resolver does not carry over into other tests.
        StringResolver.lookup = null
    }

    /**
     * Polls every 20 ms in real time, since the view model loads off the test thread. After 10
     * seconds, check throws IllegalStateException "timed out".
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
        // Recomposition waits for the next frame, which comes only as the looper's clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
    }

    @Test
    fun showsTheBookItsSeriesTabAndLanguagePopupAndUnfavouritesIt() {
        val viewModel = BookDetailsViewModel()
        viewModel.load("b-fox-1", "")
        // Shown only after loading, so the first composition already holds the book.
        await { viewModel.uiState.value.screenVisible }

        val host = ComposeHost.show {
            QuasadexTheme {
                BookDetailsScreen(
                    false, false, viewModel.uiState.collectAsState().value, viewModel.state, { it },
                    {}, { viewModel.onReadButtonClicked() }, {}, { viewModel.showLanguagePopup() },
                    { viewModel.hideLanguagePopup() }, { viewModel.selectLanguage(it) }, { viewModel.openBookDetails(it) },
                    { it }, { R.drawable.language_flag_placeholder }, { viewModel.selectTab(it) },
                    { series, cover -> viewModel.openSeriesBook(cover.permanentId, series) }, {},
                )
            }
        }
        // Texts from the loaded book's details.
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Fox Finds a Friend", "Ben Holt")))

        host.click("more_in_series")
        await { viewModel.uiState.value.selectedTabType == BookDetailsViewModel.TabType.MORE_IN_SERIES }
        settleUntil { host.texts().contains("Fox and the River") } // the collector may recompose a frame later
        assertTrue(host.texts().toString(), host.texts().contains("Fox and the River"))

        host.clickUnlabelled(1) // the cover's heart, after the back button
        // The click goes through the view model, which clears the favourite flag.
        await { !viewModel.uiState.value.cover.isFavorite }

        // "en" is the label of the language button that opens the popup.
        host.click("en")
        await { viewModel.uiState.value.languagePopupVisible }
        settleUntil { host.texts().contains("language") } // the collector may recompose a frame later
        assertTrue(host.texts().toString(), host.texts().contains("language"))
    }
}
