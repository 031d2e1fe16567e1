/*
 * Pushes each FrameRange it receives onto the given PublishSubject; values sent before anyone
 * subscribes are not replayed.
 */
package com.quasadex.bookshelf.quiz.summary

import com.quasadex.bookshelf.utils.extensions.FrameRange
import io.reactivex.subjects.PublishSubject

class FrameRangeSink(private val subject: PublishSubject<FrameRange>) : (FrameRange) -> Unit {
    override fun invoke(p0: FrameRange) {
        subject.onNext(p0);
    }


}
