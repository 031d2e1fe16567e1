/*
 * Adapts a TelnetroPlayerController.Listener into a three-argument function value, so its error
 * callback can be passed where a plain lambda is expected.
 */
package app.audio.preload

import com.telnetro.readingsystem.base.SyncMediaPlayerErrorType

/** Forwards a player error to [TelnetroPlayerController.Listener.onError]. */
internal class OnErrorFunction(private val receiver: TelnetroPlayerController.Listener) :
    (Exception, Int, SyncMediaPlayerErrorType) -> Unit {
    override fun invoke(e: Exception, code: Int, type: SyncMediaPlayerErrorType) {
        receiver.onError(e, code, type)
    }
}
