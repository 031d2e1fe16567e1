/*
 * Builds a review list for a finished quiz by pairing each correct answer with the answer the user
 * picked for it, then publishes that list and the quiz illustration into the shared UI state.
 * showAllAnswers is the single entry point. When the picked and correct answer counts differ, it
 * reports the mismatch and sends a GO_BACK redirect instead of updating the state. goBack emits
 * only that same redirect.
 */
package com.quasadex.shared.viewmodels

import app.common.BillingStatus
import app.common.CoverSelector
import com.quasadex.shared.viewmodels.RedirectEvent
import app.quiz.QuizJsonModel
import com.quasadex.shared.QuizAllAnswersStrings
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsReporter

class QuizAllAnswersViewModel :
    BaseViewModel<QuizAllAnswersViewModel.UiState, QuizAllAnswersViewModel.RedirectType>(
        UiState(), RedirectType.NONE
    ) {

    data class UiState(
        val screenWidthPercentage: BillingStatus = BillingStatus(1f, 0.85f, 1f, 0.80f),
        val illustrationWidthPercentage: BillingStatus = BillingStatus(0.55f, 0.10f, 0.45f, 0.20f),
        val cover: String = "",
        val coverSizes: Map<String, String> = linkedMapOf(),
        val items: List<ListItem> = emptyList(),
        val backToQuizBtnWidthPercentage: BillingStatus = BillingStatus(1f, 0.35f, 0.70f, 0.40f),
    ) {
        /**
         * Passes the base cover and its size variants to CoverSelector to get the cover for a
         * width; until showAllAnswers succeeds, these still hold the defaults rather than the quiz
         * illustration.
         */
        fun getCoverForWidth(width: Int): String {
            return CoverSelector.getCover(width, cover, coverSizes)
        }
    }

    data class ListItem(
        val question: String,
        val correctAnswer: String,
        val wrongAnswer: String?
    )

    enum class RedirectType { NONE, GO_BACK }

    private val lazyState = lazy { createState() }
    val state get() = lazyState.value
    private fun createState() = QuizAllAnswersStrings()

    fun showAllAnswers(quiz: QuizJsonModel, selectedAnswerIds: List<String>) {
        // Answers are gathered across all questions in question order, so the selected and correct
        // lists line up by position only when each question contributes one of each.
        val selectedAnswersData = quiz.questions.flatMap { question ->
            question.answers.filter { it.id in selectedAnswerIds }
        }

        val correctAnswersData = quiz.questions.flatMap { question ->
            question.answers.filter { it.points > 0 }
        }

        val selectedSize = selectedAnswersData.size
        val correctSize = correctAnswersData.size
        // A count mismatch means the two lists cannot be paired by index, so the screen is
        // abandoned without building any items.
        if (selectedSize != correctSize) {
            AuthEventBus.emit(createState().errorShowingAllAnswersKey)
            AnalyticsReporter.handle()?.report(
                "Failed to show all answers for quizID=${quiz.quizId}" +
                        " becauseselectedAnswers($selectedSize)" +
                        " and correctAnswers($correctSize)" +
                        " sizes did not match"
            )
            redirectSubject.onNext(
                RedirectEvent(RedirectType.GO_BACK)
            )
        } else {
            // Example: with correct [a2, b1] and selected [a1, b1], a2 has no selected match, so
            // the selected answer at index 0 (a1) becomes its wrong answer; b1 matches itself, so
            // its wrongAnswer is null.
            val listItems = correctAnswersData.map { answer ->
                // When the correct answer was not selected, the selected answer at the same position is the wrong one
                val wrongAnswer =
                    selectedAnswersData.firstOrNull { answer.id == it.id }
                        ?: selectedAnswersData[correctAnswersData.indexOf(answer)]
                val correctAnswer = answer
                // The question is looked up at the same index as the correct answer, which maps
                // one to one only when each question has exactly one answer with positive points.
                val question =
                    quiz.questions[correctAnswersData.indexOf(answer)].questionText
                return@map ListItem(
                    question = question,
                    correctAnswer = correctAnswer.text,
                    wrongAnswer = if (wrongAnswer.id == correctAnswer.id) null else wrongAnswer.text
                )
            }
            mutableUiState.value = mutableUiState.value.copy(
                cover = quiz.illustrationUrl,
                coverSizes = quiz.illustrationVariants,
                items = listItems
            )
        }
    }

    fun goBack() {
        redirectSubject.onNext(
            RedirectEvent(RedirectType.GO_BACK)
        )
    }
}
