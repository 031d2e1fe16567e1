/*
 * Suspend callable invoked with a coroutine scope. It holds a controller reference that may be
 * null or replaced.
 */
package app.audio.preload

import kotlinx.coroutines.CoroutineScope

internal class PreparePlayerCoroutine(var controller: TelnetroPlayerController?) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Always fails with a NullPointerException.
        throw NullPointerException()
    }
}
