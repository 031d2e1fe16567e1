/*
 * Raises an inactivity flag once a set number of seconds pass without activity. startTracking arms
 * a one-shot timer that pushes true into a Boolean relay, and notifyActivity restarts that timer
 * while tracking, which pushes the deadline back by the full timeout. setTimeout must be given a
 * positive value first, or tracking never starts.
 */
package com.quasadex.shared.utils

import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.disposable.scope.disposableScope
import com.badoo.reaktive.scheduler.computationScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.singleTimer
import staterelay.BehaviorRelay
import staterelay.StateRelay
import subjectrelay.PublishRelay
import subjectrelay.SubjectRelay

class InactivityTracker {
    private var timeoutSeconds: Int = 0
    private var trackingDisposable: Disposable? = null
    private val inactiveState: StateRelay<Boolean> = BehaviorRelay(false)
    private val activitySignal: SubjectRelay<Unit> = PublishRelay()

    fun startTracking() {
        // Only one timer runs at a time, and a zero timeout disables tracking.
        if (trackingDisposable == null && timeoutSeconds > 0) {
            trackingDisposable =
                disposableScope {
                    singleTimer(timeoutSeconds * 1000L, computationScheduler)
                        .observeOn(mainScheduler)
                        .subscribeScoped {
                            Console.reader.log("Inactivity Controller :: triggered")
                            // trackingDisposable stays set after firing, so startTracking does
                            // nothing until stopTracking is called.
                            state().onNext(true)
                        }
                }
        }
    }

    fun stopTracking() {
        trackingDisposable?.dispose()
        trackingDisposable = null
    }

    fun dispose() = stopTracking()
    fun notifyActivity() {
        activitySignal.onNext(Unit)
        if (trackingDisposable != null) {
            stopTracking()
            startTracking()
        }
    }
    fun state() = inactiveState

    fun setTimeout(timeoutSeconds: Int) {
        // A running timer keeps its old duration.
        this.timeoutSeconds = timeoutSeconds
    }
}
