/*
 * Defines a closed set of notifications that report audio player state: a segment's new duration,
 * errors, position updates, readiness, waiting and a runtime pause. Each variant passes a fixed
 * type string to NativeBridgeMessage and appends its own fields after super.serialize on a Jackson
 * JsonGenerator. A companion parse rebuilds each variant from an ObjectNode. Every parse throws
 * IOException when a required key is absent, but otherwise converts values leniently with asInt,
 * asBoolean and asText. Several variants carry a seekStateId, an integer also carried by the
 * incoming Seek notification.
 */
package com.telnetro.nativebridge.message.nativeaudioplayer

import app.manifest.ActualValueMessage
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.SyncMediaPlayerErrorType
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import serialization.JsonFieldWriter
import java.io.IOException


sealed class NativeAudioPlayerOutgoingNotification(
    type: String,
) : NativeBridgeMessage(type = type) {

    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    class DurationChanged(
        val segmentIndex: Int,
        val newDurationMs: Int,
    ) : NativeAudioPlayerOutgoingNotification(type = "INativeAudioPlayerDurationChangedNotification")
    {
        /**
         * newDurationMs is an Int, so the largest duration it can hold is 2147483647 ms, about
         * 24.8 days.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("segmentIndex")
            generator.writeNumber(this.segmentIndex)
            generator.writeFieldName("newDurationMs")
            generator.writeNumber(this.newDurationMs)
        }

        companion object {
            fun parse(node: ObjectNode): DurationChanged {
                val segmentIndexNode = node.get("segmentIndex")
                    ?: throw IOException("JsonParser: Property missing when parsing DurationChanged: 'segmentIndex'")

                val segmentIndex = segmentIndexNode.asInt()

                val newDurationMsNode = node.get("newDurationMs")
                    ?: throw IOException("JsonParser: Property missing when parsing DurationChanged: 'newDurationMs'")

                // asInt truncates a fractional duration, so 1500.7 becomes 1500. A JSON null
                // becomes 0.
                val newDurationMs = newDurationMsNode.asInt()

                return DurationChanged(
                    segmentIndex = segmentIndex,
                    newDurationMs = newDurationMs,
                )
            }
        }
    }

    class Error(
        val segmentIndex: Int,
        val errorType: SyncMediaPlayerErrorType,
        val error: String,
        val paused: Boolean,
    ) : NativeAudioPlayerOutgoingNotification(type = "INativeAudioPlayerErrorNotification")
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("segmentIndex")
            generator.writeNumber(this.segmentIndex)
            generator.writeFieldName("errorType")
            // After a field name the generator needs exactly one value, so errorType.serialize
            // must emit one complete value. Unlike the timeline position, it is not wrapped in
            // start and end object calls here.
            this.errorType.serialize(generator)
            generator.writeFieldName("error")
            generator.writeString(this.error)
            generator.writeFieldName("paused")
            generator.writeBoolean(this.paused)
        }

        companion object {
            fun parse(node: ObjectNode): Error {
                val segmentIndexNode = node.get("segmentIndex")
                    ?: throw IOException("JsonParser: Property missing when parsing Error: 'segmentIndex'")

                val segmentIndex = segmentIndexNode.asInt()

                val errorTypeNode = node.get("errorType")
                    ?: throw IOException("JsonParser: Property missing when parsing Error: 'errorType'")

                // The raw node, of any JSON kind, is handed to SyncMediaPlayerErrorType.parse,
                // which decides what it accepts. No object check is made here, unlike for the
                // timeline position.
                val errorType = SyncMediaPlayerErrorType.parse(errorTypeNode)

                val errorNode = node.get("error")
                    ?: throw IOException("JsonParser: Property missing when parsing Error: 'error'")

                // asText renders numbers and booleans as text, so {"error": 42} yields the string
                // "42", and a JSON null yields "null".
                val error = errorNode.asText()

                val pausedNode = node.get("paused")
                    ?: throw IOException("JsonParser: Property missing when parsing Error: 'paused'")

                // paused becomes false for any value that is neither a boolean nor convertible to
                // one.
                val paused = pausedNode.asBoolean()

                return Error(
                    segmentIndex = segmentIndex,
                    errorType = errorType,
                    error = error,
                    paused = paused,
                )
            }
        }
    }

    class PositionChanged(
        val seekStateId: Int,
        val timelinePosition: SyncMediaTimelinePositionData,
    ) : NativeAudioPlayerOutgoingNotification(type = "INativeAudioPlayerPositionChangedNotification")
    {
        /**
         * seekStateId is written before timelinePosition here, the reverse of Seek's order. parse
         * looks keys up by name, so the order does not affect reading.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("seekStateId")
            // Writes the id and the "timelinePosition" field; the object it opens is closed below.
            JsonFieldWriter.writeNumberThenFieldName(generator, this.seekStateId, "timelinePosition")
            // As in Seek, this writes only the position's members. It must therefore run inside
            // the object the helper opened and before writeEndObject.
            this.timelinePosition.serialize(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): PositionChanged {
                val seekStateIdNode = node.get("seekStateId")
                    ?: throw IOException("JsonParser: Property missing when parsing PositionChanged: 'seekStateId'")

                val seekStateId = seekStateIdNode.asInt()

                // Uses the same two-step check as Seek: a missing key and a non-object value both
                // raise IOException before SyncMediaTimelinePositionData.parse runs.
                val timelinePositionNode = node.get("timelinePosition")
                    ?: throw IOException("JsonParser: Property missing when parsing PositionChanged: 'timelinePosition'")
                if (timelinePositionNode !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: ", timelinePositionNode))
                }
                val timelinePosition = SyncMediaTimelinePositionData.parse(timelinePositionNode)

                return PositionChanged(
                    seekStateId = seekStateId,
                    timelinePosition = timelinePosition,
                )
            }
        }
    }

    class Ready(
        val seekStateId: Int,
    ) : NativeAudioPlayerOutgoingNotification(type = "INativeAudioPlayerReadyNotification")
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("seekStateId")
            generator.writeNumber(this.seekStateId)
        }

        companion object {
            fun parse(node: ObjectNode): Ready {
                val seekStateIdNode = node.get("seekStateId")
                    ?: throw IOException("JsonParser: Property missing when parsing Ready: 'seekStateId'")

                // Ready and Waiting parse the same single key in the same way. Only the subclass
                // the caller chooses, and thus the type string it writes, tells them apart.
                val seekStateId = seekStateIdNode.asInt()

                return Ready(
                    seekStateId = seekStateId,
                )
            }
        }
    }

    class RuntimePaused(
    ) : NativeAudioPlayerOutgoingNotification(type = "INativeAudioPlayerRuntimePausedNotification")
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
        }

        companion object {
            /**
             * Ignores node; RuntimePaused carries no data beyond its type string, so any object
             * yields a new instance.
             */
            fun parse(node: ObjectNode): RuntimePaused {

                return RuntimePaused(
                )
            }
        }
    }

    class Waiting(
        val seekStateId: Int,
    ) : NativeAudioPlayerOutgoingNotification(type = "INativeAudioPlayerWaitingNotification")
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("seekStateId")
            // Waiting writes only seekStateId after the base fields, which gives it the same
            // output shape as Ready apart from the type string.
            generator.writeNumber(this.seekStateId)
        }

        companion object {
            fun parse(node: ObjectNode): Waiting {
                val seekStateIdNode = node.get("seekStateId")
                    ?: throw IOException("JsonParser: Property missing when parsing Waiting: 'seekStateId'")

                val seekStateId = seekStateIdNode.asInt()

                return Waiting(
                    seekStateId = seekStateId,
                )
            }
        }
    }

}
