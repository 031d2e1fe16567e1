/*
 * Represents the progress reports a native speech synthesizer sends back: a boundary inside an
 * utterance given as a character offset and length, the end or pause of an utterance, and an
 * utterance error. Each subclass serializes by calling super first, so the base part, then
 * synthesizerId, then its own fields. Its companion parse reads those fields back from an
 * ObjectNode by name. The shared companion supplies the owner label, the synthesizerId and
 * utteranceId readers and the utteranceId writer, so the end, paused and error reports handle
 * utteranceId identically.
 */
package com.telnetro.nativebridge.message.tts

import com.telnetro.nativebridge.message.MessageFields
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/** Progress of a native speech synthesizer's utterances, reported to the web engine. */
sealed class TtsOutgoingNotification(type: String, val synthesizerId: Int) : NativeBridgeMessage(type) {
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        generator.writeFieldName("synthesizerId")
        generator.writeNumber(synthesizerId)
    }

    class OnUtteranceBoundary(synthesizerId: Int, val charOffset: Int, val charLength: Int, val wordIndex: Int?) :
        TtsOutgoingNotification("ITtsOnUtteranceBoundaryNotification", synthesizerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("charOffset")
            generator.writeNumber(charOffset)
            generator.writeFieldName("charLength")
            generator.writeNumber(charLength)
            // wordIndex is nullable and goes through the optional writer here and
            // MessageFields.optionalInt in parse. charOffset and charLength are required on both
            // sides.
            MessageFields.writeOptionalNumber(generator, "wordIndex", wordIndex)
        }

        companion object {
            fun parse(node: ObjectNode) = OnUtteranceBoundary(
                synthesizer(node),
                MessageFields.required(node, "charOffset", "OnUtteranceBoundary").asInt(),
                MessageFields.required(node, "charLength", "OnUtteranceBoundary").asInt(),
                MessageFields.optionalInt(node, "wordIndex"),
            )
        }
    }

    class OnUtteranceEnd(synthesizerId: Int, val utteranceId: Int) :
        TtsOutgoingNotification("ITtsOnUtteranceEndNotification", synthesizerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            writeUtterance(generator, utteranceId)
        }

        companion object {
            fun parse(node: ObjectNode) = OnUtteranceEnd(synthesizer(node), utterance(node))
        }
    }

    class OnUtterancePaused(synthesizerId: Int, val utteranceId: Int) :
        TtsOutgoingNotification("ITtsOnUtterancePausedNotification", synthesizerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            writeUtterance(generator, utteranceId)
        }

        companion object {
            fun parse(node: ObjectNode) = OnUtterancePaused(synthesizer(node), utterance(node))
        }
    }

    class OnUtteranceError(synthesizerId: Int, val utteranceId: Int, val errorMessage: String) :
        TtsOutgoingNotification("ITtsOnUtteranceErrorNotification", synthesizerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // Shares writeUtterance with OnUtteranceEnd and OnUtterancePaused, so the
            // `utteranceId` field name is spelled in one place. Here it is written before
            // errorMessage.
            writeUtterance(generator, utteranceId)
            generator.writeFieldName("errorMessage")
            generator.writeString(errorMessage)
        }

        companion object {
            fun parse(node: ObjectNode) = OnUtteranceError(
                synthesizer(node), utterance(node), MessageFields.required(node, "errorMessage", "OnUtteranceError").asText(),
            )
        }
    }

    companion object {
        /**
         * Uses the incoming node's `type` text as the owner label for required-field lookups, for
         * example "ITtsOnUtteranceEndNotification". It falls back to "TtsOutgoingNotification"
         * when `type` is absent.
         */
        private fun owner(node: ObjectNode) = node.get("type")?.asText() ?: "TtsOutgoingNotification"

        private fun synthesizer(node: ObjectNode) = MessageFields.required(node, "synthesizerId", owner(node)).asInt()

        /**
         * Jackson's asInt converts textual numbers such as "7" to 7 and gives 0 for a value it
         * can't convert.
         */
        private fun utterance(node: ObjectNode) = MessageFields.required(node, "utteranceId", owner(node)).asInt()

        private fun writeUtterance(generator: JsonGenerator, utteranceId: Int) {
            generator.writeFieldName("utteranceId")
            generator.writeNumber(utteranceId)
        }
    }
}
