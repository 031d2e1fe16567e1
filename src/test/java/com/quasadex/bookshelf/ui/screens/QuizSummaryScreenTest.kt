/*
 * Renders QuizSummaryScreen in landscape on a screen that is not large, with the LEVEL_0_DUMMY
 * score, and counts how many rendered texts equal the read-more label. It does this once with one
 * related book and once with none, both times expecting exactly one. The test sets StringResolver
 * to return each key unchanged, and tearDown clears that lookup.
 */
package com.quasadex.bookshelf.ui.screens

import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.ComposeHost
import com.quasadex.shared.QuizSummaryStrings
import com.quasadex.shared.StringResolver
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverStack
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.viewmodels.QuizSummaryViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The quiz summary screen on its own state: the side-by-side layout of a phone in landscape. */
@RunWith(RobolectricTestRunner::class)
class QuizSummaryScreenTest {
    @After
    fun tearDown() {
        // The resolver is global, so it is cleared here to keep the test's identity lookup out of
        // later tests.
        StringResolver.lookup = null
    }

    /**
     * Each call composes a new host from a fresh UiState, so the two counts in the test do not
     * share any composition.
     */
    private fun readMoreButtons(relatedBooks: List<Cover>): Int {
        // The strings object is built inside the call, after the test has set the resolver, and
        // the same object supplies both the screen's labels and the label being counted.
        val strings = QuizSummaryStrings()
        val host = ComposeHost.show {
            QuasadexTheme {
                QuizSummaryScreen(
                    isLandscape = true,
                    isLarge = false,
                    uiState = QuizSummaryViewModel.UiState(screenVisible = true, scoreType = QuizSummaryViewModel.ScoreType.LEVEL_0_DUMMY, relatedBooks = relatedBooks),
                    strings = strings,
                    onSeeAnswersClick = {},
                    onRetakeQuizClick = {},
                    onReadMoreClick = {},
                    onCoverClick = {},
                    onNextBookInSeries = {},
                )
            }
        }
        // The texts are read only after layout has run on the host.
        host.layout()
        return host.texts().count { it == strings.readMoreBtn }
    }

    @Test
    fun theLowestScoreShowsOneReadMoreButtonSideBySideWithOrWithoutRelatedBooks() {
        // With an identity resolver each key stands for its own text, so strings.readMoreBtn is
        // matched exactly as the screen renders it.
        StringResolver.setResolver { it }
        val book = Cover(type = CoverType.BOOK_VARIANT, permanentId = "b1", title = "The Moon Book", epubUrl = "", coverStack = CoverStack(), features = emptyList())
        assertEquals(1, readMoreButtons(listOf(book)))
        // An empty relatedBooks list still yields one read-more button, the same count as with one
        // book.
        assertEquals(1, readMoreButtons(emptyList()))
    }
}
