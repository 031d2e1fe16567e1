/*
 * Maps a question view model to its one-based position and the total count, e.g. index 2 of 5
 * gives (3, 5).
 */
package com.quasadex.bookshelf.quiz.questions

internal class QuizProgressPairMapper(
    private val totalQuestionsCount: Int
) : (QuizSingleQuestionViewModel) -> Pair<Int, Int> {
    override fun invoke(it: QuizSingleQuestionViewModel): Pair<Int, Int> {
        return Pair(it.index.inc(), totalQuestionsCount)
    }
}
