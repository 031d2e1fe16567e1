/*
 * Wraps a read flag in a Resource holding a ReadBookState for the captured book and quiz; the flag
 * is the only input that varies between calls.
 */
package com.quasadex.bookshelf.quiz.repository

import bookstate.ReadBookState
import com.quasadex.bookshelf.models.Book
import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase
import com.quasadex.bookshelf.utils.Resource

class FindBookReadStateLambda(private val book: Book, private val quiz: QuizControllerBase) : (Boolean) -> Resource<ReadBookState> {
    override fun invoke(read: Boolean): Resource<ReadBookState> = Resource(ReadBookState(book, read, quiz))
}
