package bridge

import bridgeinput.BridgeInput
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.NativeBridgeMessage

/**
 * bridgeInput must be assigned before any subclass uses it, or reading it throws
 * UninitializedPropertyAccessException.
 */
abstract class BridgeComponent {
    lateinit var bridgeInput: BridgeInput

    /** The channel this component's messages travel on. */
    abstract val channelId: NativeBridgeChannelId

    /** Requests (and notifications) of this component go through here. */
    val input: BridgeInput
        get() = bridgeInput

    fun messenger(): BridgeInput = bridgeInput

    /** Notifications of this component go through here. */
    fun sender(): NotificationSender = NotificationSender { message, channelId -> bridgeInput.sendNotification(message, channelId) }

    open fun destroy2() {}

    fun interface NotificationSender {
        fun send(message: NativeBridgeMessage, channelId: NativeBridgeChannelId)
    }
}
