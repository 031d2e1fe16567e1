package com.quasadex.bookshelf.ui.screens

import android.os.Looper
import androidx.compose.runtime.collectAsState
import app.theme2.QuasadexTheme
import com.badoo.reaktive.single.blockingGet
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.StringResolver
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.viewmodels.AssignedBooksViewModel
import com.quasadex.shared.viewmodels.BookDetailsViewModel
import org.junit.After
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

/** The book details and assigned books screens showing what their view models load from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover images from the stand-in are decoded
class BookDetailsScreenTest {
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
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Fox Finds a Friend", "Ben Holt")))

        host.click("more_in_series")
        await { viewModel.uiState.value.selectedTabType == BookDetailsViewModel.TabType.MORE_IN_SERIES }
        assertTrue(host.texts().toString(), host.texts().contains("Fox and the River"))

        host.clickUnlabelled(1) // the cover's heart, after the back button
        await { !viewModel.uiState.value.cover.isFavorite }

        host.click("en")
        await { viewModel.uiState.value.languagePopupVisible }
        assertTrue(host.texts().toString(), host.texts().contains("language"))
    }

    @Test
    fun assignedBooksListAStudentsBooksAndOpenOne() {
        SharedUserManager.clearSession(true)
        SharedUserManager.signInWithPassword("sam.student", "star-moon-sun").blockingGet()
        SharedBookService().getAssignedBooksSingle().blockingGet()
        val viewModel = AssignedBooksViewModel()
        await { viewModel.uiState.value.screenVisible }
        val redirects = mutableListOf<Any?>()
        viewModel.redirectObservable.subscribe { redirects.add(it.data) }

        val host = ComposeHost.show {
            QuasadexTheme {
                AssignedBooksScreen(false, false, viewModel.uiState.collectAsState().value, viewModel.books, { viewModel.openBookDetails(it) }, {})
            }
        }
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("books_assigned_to_you", "Fox Finds a Friend")))
        host.click("Fox Finds a Friend")
        assertEquals("b-fox-1", (redirects.last() as app.book.BookDetailsRequiredParams).bookId)
    }
}
