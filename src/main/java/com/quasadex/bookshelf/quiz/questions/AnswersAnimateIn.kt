/*
 * Callback that binds a view model's question to the holder, then animates that view model's
 * answers in under the given lifecycle owner.
 */
package com.quasadex.bookshelf.quiz.questions

import androidx.lifecycle.LifecycleOwner

internal class AnswersAnimateIn(
    private val holder: QuizSingleQuestionViewHolder,
    private val viewModel: QuizSingleQuestionViewModel,
    private val lifecycleOwner: LifecycleOwner
) : () -> Unit {
    override fun invoke() {
        holder.bindQuestion(viewModel.question)
        holder.animateAnswersIn(viewModel.answers, lifecycleOwner)
    }
}
