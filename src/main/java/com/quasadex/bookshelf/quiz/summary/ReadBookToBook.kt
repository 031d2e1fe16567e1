/*
 * Unwraps a ReadBookState into the Book it holds by calling book().
 */
package com.quasadex.bookshelf.quiz.summary

import com.quasadex.bookshelf.models.Book
import readbook.ReadBookState

object ReadBookToBook : (ReadBookState) -> Book {
    override fun invoke(it: ReadBookState): Book {
        return it.book()
    }


}
