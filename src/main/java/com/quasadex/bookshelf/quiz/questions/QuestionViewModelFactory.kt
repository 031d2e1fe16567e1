/*
 * Wraps each indexed quiz question in a single-question view model, passing the question, a flag
 * for whether it is the last question, and its zero-based index.
 */
package com.quasadex.bookshelf.quiz.questions

import com.quasadex.bookshelf.quiz.controllers.QuizQuestion
import kotlin.collections.IndexedValue

internal class QuestionViewModelFactory(
    private val totalQuestionsCount: Int
) : (IndexedValue<QuizQuestion>) -> QuizSingleQuestionViewModel {
    override fun invoke(indexedQuestion: IndexedValue<QuizQuestion>): QuizSingleQuestionViewModel {
        return with(indexedQuestion) {
            // The last-question flag compares against count minus one: with 5 questions, only
            // index 4 is flagged.
            QuizSingleQuestionViewModel(
                value, index == totalQuestionsCount - 1,
                index
            )
        }
    }
}
