/*
 * Forwards each book it receives into the given PublishSubject, so that subject's current
 * subscribers see it.
 */
package com.quasadex.bookshelf.quiz.summary

import com.quasadex.bookshelf.models.Book
import io.reactivex.subjects.PublishSubject

class BookSink(private val subject: PublishSubject<Book>) : (Book) -> Unit {
    override fun invoke(p0: Book) {
        subject.onNext(p0);
    }


}
