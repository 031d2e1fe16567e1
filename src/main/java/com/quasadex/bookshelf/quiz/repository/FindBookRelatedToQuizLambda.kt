/*
 * Looks up the book tied to a quiz, using its quizBookTitle as the key to findBookWithGroups, and
 * passes the record on to BookWithGroupsLambda. A quiz with a null quizBookTitle gets j_2.d of a
 * Resource holding null, with no lookup.
 */
package com.quasadex.bookshelf.quiz.repository

import bookstate.ReadBookState
import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase
import com.quasadex.bookshelf.utils.Resource
import ed.j_2
import ed.l_2

class FindBookRelatedToQuizLambda(private val repository: QuizzesRepository, private val profileId: String?) : (QuizControllerBase) -> l_2<out Resource<ReadBookState>> {
    override fun invoke(quiz: QuizControllerBase): l_2<out Resource<ReadBookState>> {
        return quiz.quizBookTitle?.let { quizId ->
            repository.bookDao.findBookWithGroups(quizId)
                    .b(BookWithGroupsLambda(profileId, repository, quiz))
        } ?: j_2.d<Resource<ReadBookState>>(Resource(null))
    }
}
