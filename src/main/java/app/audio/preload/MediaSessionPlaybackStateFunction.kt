package app.audio.preload

/**
 * Calls [MediaSessionState.updateMediaSessionPlaybackState] with its default argument.
 */
internal class MediaSessionPlaybackStateFunction(
    private val receiver: MediaSessionState
) : () -> Unit {
    /**
     * This wrapper lets the call be passed where a no-argument function is expected.
     */
    override fun invoke() {
        receiver.updateMediaSessionPlaybackState()
    }
}
