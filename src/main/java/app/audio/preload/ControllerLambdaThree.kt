package app.audio.preload

/**
 * Implements a no-argument function type, so an instance can be passed as a callback.
 */
internal class ControllerLambdaThree(var controller: TelnetroPlayerController?) : () -> Unit {
    override fun invoke() {
        // Always fails with a NullPointerException.
        throw NullPointerException()
    }
}
