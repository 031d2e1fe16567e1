/*
 * Runs a cooldown before a code can be requested again and publishes its progress through a
 * subject of CodeRequesterData. startCooldown starts a one-second interval on the computation
 * scheduler. Each emission is handled on the main scheduler and writes the seconds left.
 * Completion or error then writes zero seconds with CAN_REQUEST. tick and reset only rewrite the
 * state label and keep the current seconds, so callers read the progress through getState and gate
 * new requests with canRequest.
 */
package app.common

import com.badoo.reaktive.observable.observableInterval
import com.badoo.reaktive.scheduler.computationScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.takeUntil
import com.quasadex.shared.models.CodeRequesterState
import subject.ListSubject
import subject.SubjectFactory

object CodeRequester {
    private val state = SubjectFactory.create(
        CodeRequesterData(
            seconds = 0,
            state = CodeRequesterState.GONE
        )
    )

    /**
     * The seconds count is the only gate: any nonzero remaining time blocks a request, whatever
     * the state label says.
     */
    fun canRequest() = state.value.seconds == 0

    /**
     * Hides the requester by marking it GONE but leaves the countdown running; later ticks keep
     * GONE until the cooldown ends.
     */
    fun reset() {
        state.onNext(
            CodeRequesterData(
                seconds = state.value.seconds,
                state = CodeRequesterState.GONE
            )
        )
    }

    fun tick() {
        updateState()
    }

    fun startCooldown() {
        // 15_000 ms becomes a 15-second countdown in runCooldown.
        runCooldown(15_000L)
    }

    fun getState(): ListSubject<CodeRequesterData> {
        return state
    }

    /**
     * Recomputes only the label from the current seconds: zero gives CAN_REQUEST, any other value
     * gives COOLDOWN.
     */
    private fun updateState() {
        state.onNext(
            CodeRequesterData(
                seconds = state.value.seconds,
                state = if (state.value.seconds == 0) {
                    CodeRequesterState.CAN_REQUEST
                } else {
                    CodeRequesterState.COOLDOWN
                }
            )
        )
    }

    private fun runCooldown(cooldown: Long) {
        if (cooldown <= 0) return
        // Refuses to start a second interval while seconds is still above zero.
        if (!canRequest()) return

        val seconds = cooldown / 1_000

        observableInterval(
            1_000L,
            computationScheduler
        ).takeUntil {
            // Interval indices start at 0, so for 15 seconds the stream stops once the index
            // reaches 15.
            it >= seconds
        }.observeOn(mainScheduler).subscribe(
            onError = { resetAfterError(it) },
            onComplete = { resetAfterCooldown() },
            onNext = { tickCooldown(seconds, it) }
        )
    }

    /**
     * The error itself is dropped; the requester is simply unlocked.
     */
    private fun resetAfterError(error: Throwable) {
        state.onNext(
            CodeRequesterData(
                seconds = 0,
                state = CodeRequesterState.CAN_REQUEST
            )
        )
    }

    private fun resetAfterCooldown() {
        state.onNext(
            CodeRequesterData(
                seconds = 0,
                state = CodeRequesterState.CAN_REQUEST
            )
        )
    }

    /**
     * Remaining time is the total minus the tick index: with 15 seconds, tick 3 writes 12.
     */
    private fun tickCooldown(seconds: Long, tick: Long) {
        state.onNext(
            CodeRequesterData(
                seconds = (seconds - tick).toInt(),
                state = if (state.value.state != CodeRequesterState.GONE) {
                    CodeRequesterState.COOLDOWN
                } else {
                    CodeRequesterState.GONE
                }
            )
        )
    }
}
