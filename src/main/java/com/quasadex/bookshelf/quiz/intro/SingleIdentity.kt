/*
 * Returns the given stream unchanged, typed as a source of read-book resources.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.utils.Resource
import quizstate.ReadBookState
import reactive.ValueStream
import reactive.ValueStreamSource

internal object SingleIdentity :
  (ValueStream<Resource<ReadBookState>>) -> ValueStreamSource<out Resource<ReadBookState>> by { it }
