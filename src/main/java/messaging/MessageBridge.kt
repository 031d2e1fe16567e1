package messaging

import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.NativeBridgeMessage
import kotlinx.coroutines.CompletableDeferred

/**
 * The native end of the bridge as its channels use it: a notification goes out and is done; a
 * request is answered later through the deferred it returns.
 */
interface MessageBridge {
    fun sendNotification(request: NativeBridgeMessage, channelId: NativeBridgeChannelId)

    fun sendRequest(request: NativeBridgeMessage, channelId: NativeBridgeChannelId): CompletableDeferred<NativeBridgeMessage>

    /** A request; the channels call it by this name too. */
    fun send(request: NativeBridgeMessage, channelId: NativeBridgeChannelId) = sendRequest(request, channelId)

    /** A request; the channels call it by this name too. */
    fun sendAsync(request: NativeBridgeMessage, channelId: NativeBridgeChannelId) = sendRequest(request, channelId)
}
