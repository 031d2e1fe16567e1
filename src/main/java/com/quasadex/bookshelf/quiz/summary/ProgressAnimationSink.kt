/*
 * Passes each ProgressAnimation it is given to the wrapped PublishSubject's onNext for downstream
 * observers.
 */
package com.quasadex.bookshelf.quiz.summary

import io.reactivex.subjects.PublishSubject

class ProgressAnimationSink(private val subject: PublishSubject<ProgressAnimation>) : (ProgressAnimation) -> Unit {
    override fun invoke(p0: ProgressAnimation) {
        subject.onNext(p0);
    }


}
