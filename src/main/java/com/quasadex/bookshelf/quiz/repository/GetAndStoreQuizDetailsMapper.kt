/*
 * Passes the quiz details data from the response's a() to QuizDownloader. A null a() gives an
 * empty list rather than a null element; a_2.a() is then passed to t.
 */
package com.quasadex.bookshelf.quiz.repository

import com.apollographql.apollo3.api.d0_2
import ed.x_2
import graphql.QuizDetailsData
import nd.a_2
import quizdata.Quiz
import quizdata.QuizDownloader

object GetAndStoreQuizDetailsMapper : (d0_2<QuizDetailsData>) -> x_2<out List<Quiz>> {
    override fun invoke(quizJsonModel: d0_2<QuizDetailsData>): x_2<out List<Quiz>> = QuizDownloader().download(
            listOfNotNull(quizJsonModel.a())
    ).t(a_2.a())

}
