package app.audio.preload

import kotlinx.coroutines.flow.FlowCollector

internal class PeriodicTimeObserverCollector(var controller: TelnetroPlayerController?) {
    suspend operator fun invoke(flowCollector: FlowCollector<Any?>, playing: Boolean) {
        // When not playing, it returns at once without suspending or emitting.
        if (!playing) {
            return
        }

        // Suspends for 32 milliseconds; cancellation during the wait throws CancellationException
        // instead.
        kotlinx.coroutines.delay(32)

        // Always fails with a NullPointerException once the delay is over.
        throw NullPointerException()
    }
}
