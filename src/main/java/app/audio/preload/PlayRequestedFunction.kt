/*
 * Lets MediaSessionState.playRequested be passed as a no-argument function value.
 */
package app.audio.preload

internal class PlayRequestedFunction(private val receiver: MediaSessionState) : () -> Unit {
    override fun invoke() {
        receiver.playRequested()
    }
}
