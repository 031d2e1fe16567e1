/*
 * Checks that the quiz answer review lists each question with its right answer and, where the
 * choice was wrong, the answer chosen. It also checks that a call with fewer answers than
 * questions redirects back instead.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.bookinventory.SharedBookService
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInBackend
import testsupport.redirectsOf

/** A quiz's answer review, as its view model drives it against the back-end stand-in (the story lobby is CyoaJourneyTest's). */
@RunWith(RobolectricTestRunner::class)
class StoryLobbyAndQuizAnswersTest {
    @get:Rule
    val backend = SignedInBackend(token = "tok-student", computation = true)

    @Test
    fun theAnswerReviewPairsEachRightAnswerWithTheWrongOneChosen() {
        // blockingGet waits for the quiz, and getOrNull()!! fails the test if loading did not
        // succeed.
        val quiz = SharedBookService().getQuizForBookId("b-fox-1").blockingGet().getOrNull()!!
        val answers = QuizAllAnswersViewModel()
        // Answers are matched to questions in order: q1a is right for the first question, so that
        // item's wrong-answer field is null.
        answers.showAllAnswers(quiz, listOf("q1a", "q2a"))
        assertEquals(listOf(
            QuizAllAnswersViewModel.ListItem("Where did the fox run?", "To the river", null),
            QuizAllAnswersViewModel.ListItem("Who did the fox meet?", "A frog", "A bear"),
        ), answers.uiState.value.items)

        val redirects = redirectsOf(answers)
        // One answer for two questions gives GO_BACK instead of a review.
        answers.showAllAnswers(quiz, listOf("q1a"))
        assertEquals(QuizAllAnswersViewModel.RedirectType.GO_BACK, redirects.last().type)
    }
}
