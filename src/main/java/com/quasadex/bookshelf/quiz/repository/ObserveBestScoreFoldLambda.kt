/*
 * A completed stat sets completed and keeps the higher score, so best 60 and score 80 give (true,
 * 80). An incomplete stat leaves the accumulator unchanged.
 */
package com.quasadex.bookshelf.quiz.repository

import kotlin.math.max
import quizdata.QuizStat
import quizscore.BestScore

object ObserveBestScoreFoldLambda : (BestScore, QuizStat) -> (BestScore) {
    override fun invoke(acc: BestScore, quizStat: QuizStat): BestScore = if (quizStat.completed) BestScore(true, max(quizStat.score, acc.bestScore)) else acc

}
