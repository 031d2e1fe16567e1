/*
 * Relays speech synthesizer callbacks as outgoing notifications on the speech component's channel.
 * Each notification carries the synthesizer id given at construction, so the receiver can tell
 * synthesizers apart.
 */
package app.reader.bridge

import bridge.SpeechComponent
import com.telnetro.nativebridge.message.tts.TtsOutgoingNotification
import com.telnetro.readingsystem.base.TtsSynthesizerCallbacks

class TtsCallbackForwarder(
    private val synthesizerId: Int,
    private val ttsChannel: SpeechComponent,
) : TtsSynthesizerCallbacks {

    /**
     * wordIndex is passed through as is, including null.
     */
    override fun onUtteranceBoundary(charOffset: Int, charLength: Int, wordIndex: Int?) {
        ttsChannel.sender().send(
            TtsOutgoingNotification.OnUtteranceBoundary(synthesizerId, charOffset, charLength, wordIndex),
            ttsChannel.channelId
        )
    }

    override fun onUtteranceEnd(utteranceId: Int) {
        ttsChannel.sender().send(
            TtsOutgoingNotification.OnUtteranceEnd(synthesizerId, utteranceId),
            ttsChannel.channelId
        )
    }

    /**
     * The error message is forwarded as text; nothing is thrown or handled here.
     */
    override fun onUtteranceError(utteranceId: Int, errorMessage: String) {
        ttsChannel.sender().send(
            TtsOutgoingNotification.OnUtteranceError(synthesizerId, utteranceId, errorMessage),
            ttsChannel.channelId
        )
    }

    override fun onUtterancePaused(utteranceId: Int) {
        ttsChannel.sender().send(
            TtsOutgoingNotification.OnUtterancePaused(synthesizerId, utteranceId),
            ttsChannel.channelId
        )
    }
}
