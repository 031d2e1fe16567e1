/*
 * Stores the scope from its latest invoke in a lateinit field, so reading that field before any
 * invoke throws UninitializedPropertyAccessException.
 */
package app.audio.preload

import kotlinx.coroutines.CoroutineScope

internal class PreparePlayerInnerCoroutine(var controller: TelnetroPlayerController?) {
    private lateinit var scope: CoroutineScope

    suspend operator fun invoke(scope: CoroutineScope) {
        this.scope = scope
        // Always fails with a NullPointerException.
        throw NullPointerException()
    }
}
