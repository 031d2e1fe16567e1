/*
 * Callback that sets every answer view in the given holder to clickable.
 */
package com.quasadex.bookshelf.quiz.questions

internal class AnswersClickableCallback(
    private val holder: QuizSingleQuestionViewHolder
) : () -> Unit {
    override fun invoke() {
        holder.answerViews.onEach { it.isClickable = true }
    }
}
