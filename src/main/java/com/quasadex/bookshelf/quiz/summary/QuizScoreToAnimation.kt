/*
 * Builds a ProgressAnimation from a score's percentage scaled to a fraction, so 80 gives 0.8.
 */
package com.quasadex.bookshelf.quiz.summary

object QuizScoreToAnimation : (QuizScore) -> ProgressAnimation {
    override fun invoke(quizScore: QuizScore): ProgressAnimation {
        return ProgressAnimation(quizScore.percentage() / 100f, 750);
    }


}
