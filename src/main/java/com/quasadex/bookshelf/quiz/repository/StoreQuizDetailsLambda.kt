/*
 * Stores the first downloaded quiz and ignores the rest of the list. It fails with
 * IllegalArgumentException when that quiz has no questions. Otherwise it clears all quiz tables
 * first, then inserts the quiz and ends with h(quiz).
 */
package com.quasadex.bookshelf.quiz.repository

import com.quasadex.bookshelf.utils.ObservableUtils
import ed.t_2
import ed.x_2
import quizdata.Quiz

class StoreQuizDetailsLambda(private val repository: QuizzesRepository) : (List<Quiz>) -> x_2<out Quiz> {
    override fun invoke(quizzes: List<Quiz>): x_2<out Quiz> {
        val quiz = quizzes.firstOrNull()
        // An empty list also lands here, because quiz is then null.
        if (quiz?.questions == null) {
            return t_2.h(java.lang.IllegalArgumentException("No questions downloaded for given quiz"))
        }
        // Clear stored data, then store the downloaded quiz
        return repository.quizDao.clearAllTables().c(
                repository.quizDao.insertQuiz(quiz).f(ObservableUtils.errorFilter).h(quiz))
    }
}
