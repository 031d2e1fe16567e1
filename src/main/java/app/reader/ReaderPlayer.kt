package app.reader

import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.subject.behavior.BehaviorSubject

/**
 * The reader's playback state as the screen observes it: playing only while playback is asked for
 * and the reader is not paused.
 */
class ReaderPlayer {
    private val playing = BehaviorSubject(false)
    private var paused = false
    private var timerEnabled = false
    private var timerMinutes = 0

    fun states(): Observable<Boolean> = playing

    fun configure(timerEnabled: Boolean, timerMinutes: Int) {
        this.timerEnabled = timerEnabled
        this.timerMinutes = timerMinutes
    }

    fun setPlaying(playing: Boolean) {
        this.playing.onNext(playing && !paused)
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
        if (paused) playing.onNext(false)
    }

    fun pause() {
        playing.onNext(false)
    }

    fun stop() {
        playing.onNext(false)
    }

    fun release() {
        playing.onComplete()
    }
}
