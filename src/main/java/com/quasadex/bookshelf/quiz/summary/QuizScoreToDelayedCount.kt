/*
 * Emits a score's count after waiting as long as its frame range lasts, delivering it on the
 * Android main thread.
 */
package com.quasadex.bookshelf.quiz.summary

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object QuizScoreToDelayedCount : (QuizScore) -> ObservableSource<out Int> {
    override fun invoke(it: QuizScore): ObservableSource<out Int> {
        // Frames at 60 per second, converted to milliseconds.
        val delayMs = it.duration().frameCount() / 60f * 1000f
        // The count must be non-null or the !! throws; with 90 frames the delay is 90 / 60 * 1000
        // = 1500 ms, truncated to a Long.
        return Observable.just(it.count()!!).delay(delayMs.toLong(), TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
    }
}
