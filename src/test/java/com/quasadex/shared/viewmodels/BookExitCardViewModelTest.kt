package com.quasadex.shared.viewmodels

import app.book2.GridItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import stubserver.asRecord

/** The exit card shown after a book's last page, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class BookExitCardViewModelTest {
    @get:Rule
    val backend = SignedInBackend()

    /**
     * Polls every 50 ms for up to ten seconds, then asserts once more, so a timeout fails the
     * test.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(condition())
    }

    /**
     * The parent's feedback record for one reading session, or null while nothing is stored.
     */
    private fun feedbackOf(partialSessionId: String) =
        backend.server.backend.users().single { it["id"] == "u-parent" }["feedback"]?.asRecord()?.get(partialSessionId)?.asRecord()

    @Test
    fun aRatingReachesTheServerForTheReadingSessionAndTheCommentEndsOnWellDone() {
        val book = GridItem(id = "b-fox-1", quizId = "q-fox-1", progress = 1f)
        val viewModel = BookExitCardViewModel()
        viewModel.loadBook(book, "partial-1")
        waitFor { !viewModel.uiState.value.loaderShowing }
        val state = viewModel.uiState.value
        // The card opens on FEEDBACK, while its well-done part already lists two related books and
        // shows the quiz button.
        assertEquals(BookExitCardViewModel.UiComponentType.FEEDBACK, state.uiComponentType)
        assertEquals(listOf("b-fox-2", "b-moon"), state.wellDoneState.relatedBooks.map { it.permanentId })
        assertEquals(BookExitCardViewModel.LayoutContentType.RELATED_BOOKS, state.wellDoneState.layoutContentType)
        assertTrue(state.wellDoneState.quizBtnVisible)

        viewModel.submitRating(true)
        waitFor { viewModel.uiState.value.feedbackState.state == BookExitCardViewModel.FeedbackRating.LIKED }
        viewModel.submitFeedback("The fox was funny")
        // Submitting the comment moves the card on to WELL_DONE.
        waitFor { viewModel.uiState.value.uiComponentType == BookExitCardViewModel.UiComponentType.WELL_DONE }

        waitFor { feedbackOf("partial-1") != null }
        // The like is stored on the server as the value 10.
        assertEquals(10, (feedbackOf("partial-1")!!["value"] as Number).toInt())
    }
}
