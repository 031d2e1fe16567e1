/*
 * Forwards each Boolean it receives to the given receiver's onNext.
 */
package com.quasadex.bookshelf.quiz.questions

import io.reactivex.subjects.a_2

internal class SubjectOnNext(private val receiver: a_2<Boolean>) : (Boolean) -> Unit {
    override fun invoke(p0: Boolean) = receiver.onNext(p0)
}
