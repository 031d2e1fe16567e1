/*
 * Picks the read button's string resource: read again if the book is read, otherwise read first.
 */
package com.quasadex.bookshelf.quiz.intro

import com.WisdomEdition.Quasadex.Bookshelf.R
import quizstate.ReadBookState

internal object ReadButtonLabel : (ReadBookState) -> Int by
  { readBookState ->
    if (readBookState.isRead()) {
      R.string.read_book_again
    } else {
      R.string.read_book_first
    }
  }
