/*
 * Tracks a resend-code cooldown as remaining seconds plus a CodeRequesterState, held in a
 * BehaviorRelay so subscribers always get the latest status. startCooldown runs a 15-second
 * countdown that publishes the remaining seconds on each tick and ends with count zero and
 * CAN_REQUEST. canRequest is true only at count zero. refresh recomputes the state from the count,
 * and reset marks the state GONE while keeping the count.
 */
package com.quasadex.shared.utils

import com.badoo.reaktive.observable.observableInterval
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.takeUntil
import com.badoo.reaktive.scheduler.computationScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.quasadex.shared.models.CodeRequesterState
import staterelay.BehaviorRelay

internal object CodeRequester {
    /**
     * Starts at count 0, so canRequest is true before any cooldown has run.
     */
    private val instance = BehaviorRelay<CodeRequestStatus>(CodeRequestStatus(0, CodeRequesterState.GONE))

    val state get() = instance

    private fun updateState() {
        instance.run {
            onNext(CodeRequestStatus(value.count, if (value.count == 0) CodeRequesterState.CAN_REQUEST else CodeRequesterState.COOLDOWN))
        }
    }

    private fun startTimer(durationMillis: Long) {
        if (durationMillis > 0L && canRequest()) {
            // Integer division, so 15000 becomes 15.
            val durationInSeconds = (durationMillis / 1000)
            // Ticks once per second and counts down the remaining seconds
            observableInterval(1000L, computationScheduler)
                .takeUntil { it >= durationInSeconds }
                .observeOn(mainScheduler)
                .subscribe(
                    onError = { state.onNext(CodeRequestStatus(0, CodeRequesterState.CAN_REQUEST)) },
                    onComplete = {
                        state.onNext(CodeRequestStatus(0, CodeRequesterState.CAN_REQUEST))
                    }
                ) {
                    // Tick values 0, 1, …, 15 give counts 15 down to 0, and takeUntil passes tick
                    // 15 before completing.
                    val newCount = durationInSeconds - it
                    state.onNext(CodeRequestStatus(newCount.toInt(),
                        if (state.value.state != CodeRequesterState.GONE) CodeRequesterState.COOLDOWN else CodeRequesterState.GONE))
                }
        }
    }

    fun reset() {
        instance.run {
            onNext(CodeRequestStatus(value.count, CodeRequesterState.GONE))
        }
    }

    fun canRequest() = instance.value.count == 0

    fun startCooldown() = startTimer(15000)
    fun refresh() = updateState()
}
