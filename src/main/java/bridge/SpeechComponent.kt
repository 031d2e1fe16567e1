/*
 * Registers TTS synthesizers under integer ids that it hands out itself, and routes incoming TTS
 * notifications to the synthesizer named by each id.
 */
package bridge

import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.tts.TtsIncomingNotification
import com.telnetro.readingsystem.base.TtsSynthesizer

class SpeechComponent : BridgeComponent() {
    override val channelId: NativeBridgeChannelId = NativeBridgeChannelId.TTS
    private val synthesizers = mutableMapOf<Int, TtsSynthesizer>()
    /**
     * The counter only grows, so an id freed by Destroy is never handed out again.
     */
    private var nextId = 0

    /**
     * Destroys every synthesizer still registered and empties the map; nextId is not reset.
     */
    override fun destroy2() {
        synthesizers.values.forEach {
            it.destroy()
        }
        synthesizers.clear()
    }

    fun addSynthesizer(ttsSynthesizer: TtsSynthesizer): Int {
        // The check compares against stored values, so one instance can never hold two ids.
        if (synthesizers.containsValue(ttsSynthesizer)) {
            throw IllegalArgumentException("Synthesizer already added!")
        }

        // Example: the first two synthesizers get ids 0 and 1; after 0 is destroyed, the next one
        // still gets 2.
        val id = nextId
        nextId++

        synthesizers[id] = ttsSynthesizer

        return id
    }

    /** Commands of the web engine go to the synthesizer they name; an unknown id is ignored. */
    fun handleNotification(notification: TtsIncomingNotification) {
        val synthesizer = synthesizers[notification.synthesizerId] ?: return
        when (notification) {
            is TtsIncomingNotification.AddUtterance -> synthesizer.addUtterance(notification.utterance)
            is TtsIncomingNotification.Play -> synthesizer.play()
            is TtsIncomingNotification.Pause -> synthesizer.pause()
            is TtsIncomingNotification.ClearAndPause -> synthesizer.clearAndPause()
            is TtsIncomingNotification.SetMuted -> synthesizer.setMuted(notification.muted)
            is TtsIncomingNotification.SetPlaybackRate -> synthesizer.setPlaybackRate(notification.playbackRate)
            is TtsIncomingNotification.SetVolume -> synthesizer.setVolume(notification.volume)
            is TtsIncomingNotification.Destroy -> {
                // The entry is removed before destroy, so later notifications with this id find
                // nothing and return early.
                synthesizers.remove(notification.synthesizerId)
                synthesizer.destroy()
            }
        }
    }
}
