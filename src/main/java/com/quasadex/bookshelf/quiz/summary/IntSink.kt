/*
 * Emits each received Int through the given PublishSubject to its current subscribers.
 */
package com.quasadex.bookshelf.quiz.summary

import io.reactivex.subjects.PublishSubject

class IntSink(private val subject: PublishSubject<Int>) : (Int) -> Unit {
    override fun invoke(p0: Int) {
        subject.onNext(p0);
    }


}
