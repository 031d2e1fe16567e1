/*
 * Defines a closed set of notification messages that carry audio player commands: pause, play,
 * seek, mute, playback rate and volume. Each variant passes a fixed type string to
 * NativeBridgeMessage. On output, each variant writes its own fields after super.serialize on a
 * Jackson JsonGenerator; on input, a companion parse rebuilds it from an ObjectNode. parse reads
 * only the variant's own keys and never looks at the type string, so the caller must pick the
 * right subclass for a node. Because the hierarchy is sealed, a when over it can be exhaustive.
 */
package com.telnetro.nativebridge.message.nativeaudioplayer

import app.manifest.ActualValueMessage
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException


sealed class NativeAudioPlayerIncomingNotification(
    type: String,
) : NativeBridgeMessage(type = type) {

    /**
     * Adds nothing to the base output. Every subclass calls through here, so the base fields are
     * always written before the subclass's own fields.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    class Pause(
    ) : NativeAudioPlayerIncomingNotification(type = "INativeAudioPlayerPauseNotification")
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
        }

        companion object {
            /**
             * Ignores node entirely, so any object, even one with unrelated keys, yields a new
             * Pause.
             */
            fun parse(node: ObjectNode): Pause {

                return Pause(
                )
            }
        }
    }

    class Play(
    ) : NativeAudioPlayerIncomingNotification(type = "INativeAudioPlayerPlayNotification")
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
        }

        companion object {
            /**
             * Like Pause, this ignores node; Play carries nothing beyond its type string.
             */
            fun parse(node: ObjectNode): Play {

                return Play(
                )
            }
        }
    }

    class Seek(
        val timelinePosition: SyncMediaTimelinePositionData,
        val seekStateId: Int,
    ) : NativeAudioPlayerIncomingNotification(type = "INativeAudioPlayerSeekNotification")
    {
        /**
         * The nested serialize call is wrapped in writeStartObject and writeEndObject, so it
         * writes only the position's members. Dropping either call would leave the JSON
         * unbalanced.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("timelinePosition")
            generator.writeStartObject()
            this.timelinePosition.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("seekStateId")
            generator.writeNumber(this.seekStateId)
        }

        companion object {
            fun parse(node: ObjectNode): Seek {
                // A missing key makes get return null, which raises IOException. A present value
                // that is not an object, such as a number or JSON null, is rejected by the next
                // check before the nested parse runs.
                val timelinePositionNode = node.get("timelinePosition")
                    ?: throw IOException("JsonParser: Property missing when parsing Seek: 'timelinePosition'")
                if (timelinePositionNode !is ObjectNode) {
                    throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: ", timelinePositionNode))
                }
                val timelinePosition = SyncMediaTimelinePositionData.parse(timelinePositionNode)

                val seekStateIdNode = node.get("seekStateId")
                    ?: throw IOException("JsonParser: Property missing when parsing Seek: 'seekStateId'")

                // asInt is lenient: a present JSON null gives 0, the text "7" gives 7, and 3.9 is
                // cut to 3. Only a missing key raises an error.
                val seekStateId = seekStateIdNode.asInt()

                return Seek(
                    timelinePosition = timelinePosition,
                    seekStateId = seekStateId,
                )
            }
        }
    }

    class SetMuted(
        val muted: Boolean,
    ) : NativeAudioPlayerIncomingNotification(type = "INativeAudioPlayerSetMutedNotification")
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("muted")
            generator.writeBoolean(this.muted)
        }

        companion object {
            fun parse(node: ObjectNode): SetMuted {
                val mutedNode = node.get("muted")
                    ?: throw IOException("JsonParser: Property missing when parsing SetMuted: 'muted'")

                // asBoolean turns a JSON null or the number 0 into false and the text "true" into
                // true. No type error is raised.
                val muted = mutedNode.asBoolean()

                return SetMuted(
                    muted = muted,
                )
            }
        }
    }

    class SetPlaybackRate(
        val playbackRate: Double,
    ) : NativeAudioPlayerIncomingNotification(type = "INativeAudioPlayerSetPlaybackRateNotification")
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("playbackRate")
            generator.writeNumber(this.playbackRate)
        }

        companion object {
            fun parse(node: ObjectNode): SetPlaybackRate {
                val playbackRateNode = node.get("playbackRate")
                    ?: throw IOException("JsonParser: Property missing when parsing SetPlaybackRate: 'playbackRate'")

                // There is no range check here. A zero or negative rate, or a non-numeric value
                // read as 0.0, is stored unchanged.
                val playbackRate = playbackRateNode.asDouble()

                return SetPlaybackRate(
                    playbackRate = playbackRate,
                )
            }
        }
    }

    class SetVolume(
        val volume: Double,
    ) : NativeAudioPlayerIncomingNotification(type = "INativeAudioPlayerSetVolumeNotification")
    {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("volume")
            generator.writeNumber(this.volume)
        }

        companion object {
            fun parse(node: ObjectNode): SetVolume {
                val volumeNode = node.get("volume")
                    ?: throw IOException("JsonParser: Property missing when parsing SetVolume: 'volume'")

                // Uses the same lenient conversion as playbackRate, and the value is stored as
                // given, with no clamping.
                val volume = volumeNode.asDouble()

                return SetVolume(
                    volume = volume,
                )
            }
        }
    }

}
