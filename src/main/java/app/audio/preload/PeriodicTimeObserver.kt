package app.audio.preload

import kotlinx.coroutines.CoroutineScope

// Runs the periodic time observer of the player controller.
internal class PeriodicTimeObserver(var controller: TelnetroPlayerController?) {
    /**
     * The suspending operator lets an instance be called like a function, from a coroutine only.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Always fails with a NullPointerException.
        throw NullPointerException()
    }
}
