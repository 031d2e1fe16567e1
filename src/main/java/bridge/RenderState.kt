package bridge

import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.nativeaudioplayer.NativeAudioPlayerIncomingNotification

/** The native audio player channel: the web engine's play, pause, seek, rate and volume commands. */
class RenderState : BridgeComponent() {
    override val channelId = NativeBridgeChannelId.NATIVE_AUDIO_PLAYER

    /** The player that carries out the commands; without one they are dropped. */
    var onNotification: ((NativeAudioPlayerIncomingNotification) -> Unit)? = null

    fun handleNotification(notification: NativeAudioPlayerIncomingNotification) {
        onNotification?.invoke(notification)
    }

    override fun destroy2() {
        onNotification = null
    }
}
