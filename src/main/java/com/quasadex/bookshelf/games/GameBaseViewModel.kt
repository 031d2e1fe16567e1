/*
 * Gives game view models a one-shot timeout. startTimer waits off the main thread and then pushes
 * true into a shared subject on the main thread. cancelTimer or onCleared drops a pending timer.
 */
package com.quasadex.bookshelf.games

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.disposable.scope.DisposableScope
import com.badoo.reaktive.scheduler.computationScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.singleTimer
import io.reactivex.subjects.PublishSubject

open class GameBaseViewModel (application: Application) : AndroidViewModel(application) {

    // Events

    private var timerSubscription: Disposable? = null
    /**
     * Only ever carries true, once per timer that fires; subclasses subscribe through
     * getTimeoutSubject.
     */
    private val timeoutSubject = PublishSubject.create<Boolean>()

    override fun onCleared() {
        super.onCleared()
        cancelTimer()
    }

    /**
     * Does nothing while a scope is held or when ms is zero or negative. The scope stays stored
     * even after the timer fires, so only cancelTimer lets a new timer start.
     */
    protected fun startTimer(ms: Long) {
        if (timerSubscription == null && ms > 0) {
            val scope = DisposableScope()
            with(scope) {
                singleTimer(ms, computationScheduler).observeOn(mainScheduler).subscribeScoped {
                    timeoutSubject.onNext(true)
                }
            }
            timerSubscription = scope
        }
    }

    protected fun cancelTimer() {
        timerSubscription?.dispose()
        timerSubscription = null
    }

    protected fun getTimeoutSubject(): PublishSubject<Boolean> {
        return timeoutSubject
    }
}
