/*
 * Builds quiz feedback from the controller's results and the owner's feedback info; the Boolean is
 * ignored.
 */
package com.quasadex.bookshelf.quiz.questions

internal class FeedbackFactory(private val owner: QuizQuestionsViewModel2) : (Boolean) -> QuizFeedback {
    override fun invoke(it: Boolean) = QuizFeedback(
        owner.controller.results,
        owner.feedbackInfo
    )
}
