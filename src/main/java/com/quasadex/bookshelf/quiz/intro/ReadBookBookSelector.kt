/*
 * Extracts the book from a read-book state.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.models.Book
import quizstate.ReadBookState

internal object ReadBookBookSelector :
  (ReadBookState) -> Book by ReadBookState::book
