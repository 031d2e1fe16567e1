/*
 * Pushes each book to the given PublishSubject, which delivers it only to current subscribers.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.models.Book
import io.reactivex.subjects.PublishSubject

internal class ReadBookSubjectForwarder(
  private val subject: PublishSubject<Book>
) : (Book) -> Unit by subject::onNext
