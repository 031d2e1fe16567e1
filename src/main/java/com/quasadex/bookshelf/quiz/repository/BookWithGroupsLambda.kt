/*
 * Turns a book-with-groups record into a Resource of ReadBookState holding the mapped book, a read
 * flag and the quiz. With a profile id, the flag comes from that profile's reading progress for
 * the book through FindBookReadLambda. FindBookReadStateLambda then wraps the flag.
 */
package com.quasadex.bookshelf.quiz.repository

import bookstate.ReadBookState
import com.quasadex.bookshelf.models.BookWithGroups
import com.quasadex.bookshelf.models.BookWithGroupsMapper
import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase
import com.quasadex.bookshelf.utils.Resource
import ed.j_2
import ed.l_2

class BookWithGroupsLambda(private val profileId: String?, private val repository: QuizzesRepository, private val quiz: QuizControllerBase) : (BookWithGroups) -> l_2<out Resource<ReadBookState>> {
    override fun invoke(bookWithGroups: BookWithGroups): l_2<out Resource<ReadBookState>> {
        val book = BookWithGroupsMapper().map(bookWithGroups)
        // A null profileId skips the progress lookup and uses j_2.d(false) as the source instead.
        return (profileId?.let {
            repository.readingProgressDao.findProgressForBook(it, book.id)
                    .e(FindBookReadLambda)
                    .l(j_2.d(false))
        } ?: j_2.d(false))
                .e(FindBookReadStateLambda(book, quiz))
    }
}
