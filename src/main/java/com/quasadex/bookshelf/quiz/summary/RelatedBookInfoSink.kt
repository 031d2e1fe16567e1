/*
 * Forwards each Resource of ReadBookState into the given Subject; because the type is Subject, any
 * subject kind can be passed.
 */
package com.quasadex.bookshelf.quiz.summary

import com.quasadex.bookshelf.utils.Resource
import io.reactivex.subjects.Subject
import readbook.ReadBookState

class RelatedBookInfoSink(private val subject: Subject<Resource<ReadBookState>>) : (Resource<ReadBookState>) -> Unit {
    override fun invoke(p0: Resource<ReadBookState>) {
        subject.onNext(p0);
    }


}
