/*
 * Builds one quiz-stat stream per quiz variant, keyed by the profile id and that variant's
 * info.id, and passes all of them to n_2.I. Each stream's default QuizStat carries only that
 * profile and quiz id.
 */
package com.quasadex.bookshelf.quiz.repository

import ed.n_2
import ed.q_2
import quizdata.Quiz
import quizdata.QuizStat

class ObserveBestScoreInGroupLambda(private val repository: QuizzesRepository, private val profileId: String?) : (List<Quiz>) -> q_2<out QuizStat> {
    override fun invoke(variants: List<Quiz>): q_2<out QuizStat> = n_2.I(
            variants.map {
                val originalQuizId = it.info.id
                // Fall back to an empty stat for this profile and quiz
                repository.quizDao.observeQuizStat(profileId, originalQuizId)
                        .M(QuizStat(profileId = profileId, originalQuizId = originalQuizId))
            }
    )
}
