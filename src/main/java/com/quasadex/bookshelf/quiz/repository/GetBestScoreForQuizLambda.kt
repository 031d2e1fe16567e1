/*
 * Copies one stat's completed flag and score into a BestScore, without comparing it to any other
 * stats.
 */
package com.quasadex.bookshelf.quiz.repository

import quizdata.QuizStat
import quizscore.BestScore

object GetBestScoreForQuizLambda : (QuizStat) -> (BestScore) {
    override fun invoke(it: QuizStat): BestScore = BestScore(
            completed = it.completed,
            bestScore = it.score
    )

}
