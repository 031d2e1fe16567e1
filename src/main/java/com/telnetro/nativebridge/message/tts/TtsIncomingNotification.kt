/*
 * Represents the commands a native speech synthesizer receives as JSON messages, one subclass per
 * command, each with a fixed type string. Writing runs through the serialize chain: every subclass
 * calls super first, so the base part comes out, then synthesizerId, then the subclass's own
 * fields. Reading runs through each subclass's companion parse, which takes the message's
 * ObjectNode and gets the synthesizer id from one shared private helper. Play, Pause,
 * ClearAndPause and Destroy carry nothing but the synthesizer id.
 */
package com.telnetro.nativebridge.message.tts

import com.telnetro.nativebridge.message.MessageFields
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.TtsUtteranceData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/** Commands from the web engine to a native speech synthesizer, named by `synthesizerId`. */
sealed class TtsIncomingNotification(type: String, val synthesizerId: Int) : NativeBridgeMessage(type) {
    /**
     * Runs before any subclass field is written, so synthesizerId comes after the base part and
     * before fields such as `playbackRate` or `muted`.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        generator.writeFieldName("synthesizerId")
        generator.writeNumber(synthesizerId)
    }

    class AddUtterance(synthesizerId: Int, val utterance: TtsUtteranceData) :
        TtsIncomingNotification("ITtsAddUtteranceNotification", synthesizerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // The utterance is written as a nested object under `utterance` and filled by the
            // utterance's own serialize. Parse reads it back by passing the object found under the
            // same name to TtsUtteranceData.parse.
            MessageFields.writeObject(generator, "utterance") { utterance.serialize(it) }
        }

        companion object {
            fun parse(node: ObjectNode) = AddUtterance(
                synthesizer(node),
                TtsUtteranceData.parse(MessageFields.requiredObject(node, "utterance", "AddUtterance", "TtsUtteranceData")),
            )
        }
    }

    class SetPlaybackRate(synthesizerId: Int, val playbackRate: Double) :
        TtsIncomingNotification("ITtsSetPlaybackRateNotification", synthesizerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("playbackRate")
            generator.writeNumber(playbackRate)
        }

        companion object {
            /**
             * Jackson's asDouble converts whatever node is found. A textual number such as "1.5"
             * gives 1.5, and a value it can't convert gives 0.0.
             */
            fun parse(node: ObjectNode) =
                SetPlaybackRate(synthesizer(node), MessageFields.required(node, "playbackRate", "SetPlaybackRate").asDouble())
        }
    }

    class SetVolume(synthesizerId: Int, val volume: Double) : TtsIncomingNotification("ITtsSetVolumeNotification", synthesizerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("volume")
            generator.writeNumber(volume)
        }

        companion object {
            fun parse(node: ObjectNode) = SetVolume(synthesizer(node), MessageFields.required(node, "volume", "SetVolume").asDouble())
        }
    }

    class SetMuted(synthesizerId: Int, val muted: Boolean) : TtsIncomingNotification("ITtsSetMutedNotification", synthesizerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("muted")
            generator.writeBoolean(muted)
        }

        companion object {
            fun parse(node: ObjectNode) = SetMuted(synthesizer(node), MessageFields.required(node, "muted", "SetMuted").asBoolean())
        }
    }

    /**
     * Has no serialize override, so it writes only the base part and synthesizerId. The same holds
     * for Pause, ClearAndPause and Destroy.
     */
    class Play(synthesizerId: Int) : TtsIncomingNotification("ITtsPlayNotification", synthesizerId) {
        companion object {
            fun parse(node: ObjectNode) = Play(synthesizer(node))
        }
    }

    class Pause(synthesizerId: Int) : TtsIncomingNotification("ITtsPauseNotification", synthesizerId) {
        companion object {
            fun parse(node: ObjectNode) = Pause(synthesizer(node))
        }
    }

    class ClearAndPause(synthesizerId: Int) : TtsIncomingNotification("ITtsClearAndPauseNotification", synthesizerId) {
        companion object {
            fun parse(node: ObjectNode) = ClearAndPause(synthesizer(node))
        }
    }

    class Destroy(synthesizerId: Int) : TtsIncomingNotification("ITtsDestroyNotification", synthesizerId) {
        companion object {
            fun parse(node: ObjectNode) = Destroy(synthesizer(node))
        }
    }

    companion object {
        /**
         * The owner label passed to MessageFields.required is the message's own `type` text when
         * present, for example "ITtsPauseNotification". The fixed "TtsIncomingNotification" is
         * used only when the node has no `type` field.
         */
        private fun synthesizer(node: ObjectNode) =
            MessageFields.required(node, "synthesizerId", node.get("type")?.asText() ?: "TtsIncomingNotification").asInt()
    }
}
