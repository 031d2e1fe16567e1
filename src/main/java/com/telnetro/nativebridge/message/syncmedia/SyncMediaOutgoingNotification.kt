/*
 * Models the native player's sync media commands as a sealed hierarchy. Each subclass runs super
 * first and then writes its payload, which can be a plain number or boolean, a nested object
 * written through MessageFields.writeObject, or a value that its data type writes itself. Each
 * companion parse reads the same layout from an ObjectNode and passes its own class name as the
 * owner in error text, so a Pause without pausedStateCounter fails with "Property missing when
 * parsing Pause: 'pausedStateCounter'". Optional parts are left out when null and read back as
 * null.
 */
package com.telnetro.nativebridge.message.syncmedia

import com.telnetro.nativebridge.message.MessageFields
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.SyncMediaManagedReaderViewSynchronizationOptions
import com.telnetro.readingsystem.base.SyncMediaPlaybackRangeOptions
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationMethod
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationWaitBehavior
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import locator.SimpleLocatorData

/**
 * Commands from a native sync media player to its web counterpart. Every one names the player;
 * `playerId` follows the base `type`.
 */
sealed class SyncMediaOutgoingNotification(type: String, val playerId: Int) : NativeBridgeMessage(type) {
    /**
     * Writes fields only, into an object the caller has opened. Subclasses with no payload, such
     * as RemovePlaybackRange, inherit this as their whole output.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        generator.writeFieldName("playerId")
        generator.writeNumber(playerId)
    }

    /**
     * Pause and Play carry the same pausedStateCounter field and differ only in their type string.
     */
    class Pause(playerId: Int, val pausedStateCounter: Int) : SyncMediaOutgoingNotification("ISyncMediaPauseNotification", playerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("pausedStateCounter")
            generator.writeNumber(pausedStateCounter)
        }

        companion object {
            /**
             * Values go through Jackson's conversions, which do not fail on a wrong type: asInt
             * gives 0 for a value it cannot read as a number.
             */
            fun parse(node: ObjectNode) = Pause(player(node, "Pause"), MessageFields.required(node, "pausedStateCounter", "Pause").asInt())
        }
    }

    class Play(playerId: Int, val pausedStateCounter: Int) : SyncMediaOutgoingNotification("ISyncMediaPlayNotification", playerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("pausedStateCounter")
            generator.writeNumber(pausedStateCounter)
        }

        companion object {
            /**
             * Same layout as Pause, except that a missing counter names Play in the error.
             */
            fun parse(node: ObjectNode) = Play(player(node, "Play"), MessageFields.required(node, "pausedStateCounter", "Play").asInt())
        }
    }

    class SetMuted(playerId: Int, val muted: Boolean) : SyncMediaOutgoingNotification("ISyncMediaSetMutedNotification", playerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("muted")
            generator.writeBoolean(muted)
        }

        companion object {
            /**
             * muted is converted with asBoolean rather than type-checked, so a present non-boolean
             * value still yields a Boolean.
             */
            fun parse(node: ObjectNode) = SetMuted(player(node, "SetMuted"), MessageFields.required(node, "muted", "SetMuted").asBoolean())
        }
    }

    class SetPlaybackRate(playerId: Int, val playbackRate: Double) :
        SyncMediaOutgoingNotification("ISyncMediaSetPlaybackRateNotification", playerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("playbackRate")
            generator.writeNumber(playbackRate)
        }

        companion object {
            /**
             * asDouble widens an integer, so "playbackRate": 1 reads as 1.0, and writeNumber then
             * writes it back as a double.
             */
            fun parse(node: ObjectNode) =
                SetPlaybackRate(player(node, "SetPlaybackRate"), MessageFields.required(node, "playbackRate", "SetPlaybackRate").asDouble())
        }
    }

    class SetVolume(playerId: Int, val volume: Double) : SyncMediaOutgoingNotification("ISyncMediaSetVolumeNotification", playerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("volume")
            generator.writeNumber(volume)
        }

        companion object {
            /**
             * As with playbackRate, an integer volume reads as a Double.
             */
            fun parse(node: ObjectNode) = SetVolume(player(node, "SetVolume"), MessageFields.required(node, "volume", "SetVolume").asDouble())
        }
    }

    class SetManagedReaderViewSynchronizationOptions(playerId: Int, val options: SyncMediaManagedReaderViewSynchronizationOptions) :
        SyncMediaOutgoingNotification("ISyncMediaSetManagedReaderViewSynchronizationOptionsNotification", playerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // options is nested in its own object and must be an object when it is read back.
            MessageFields.writeObject(generator, "options") { options.serialize(it) }
        }

        companion object {
            /**
             * owner is named once and reused for both the playerId error and the options error.
             */
            fun parse(node: ObjectNode): SetManagedReaderViewSynchronizationOptions {
                val owner = "SetManagedReaderViewSynchronizationOptions"
                return SetManagedReaderViewSynchronizationOptions(
                    player(node, owner),
                    SyncMediaManagedReaderViewSynchronizationOptions.parse(
                        MessageFields.requiredObject(node, "options", owner, "SyncMediaManagedReaderViewSynchronizationOptions"),
                    ),
                )
            }
        }
    }

    class SetReaderViewSynchronizationWaitBehavior(playerId: Int, val waitBehavior: SyncMediaReaderViewSynchronizationWaitBehavior) :
        SyncMediaOutgoingNotification("ISyncMediaSetReaderViewSynchronizationWaitBehaviorNotification", playerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("waitBehavior")
            // No writeObject here: waitBehavior.serialize must itself write the single value that
            // follows the field name, and parse accepts any JSON node for it rather than requiring
            // an object.
            waitBehavior.serialize(generator)
        }

        companion object {
            fun parse(node: ObjectNode): SetReaderViewSynchronizationWaitBehavior {
                val owner = "SetReaderViewSynchronizationWaitBehavior"
                return SetReaderViewSynchronizationWaitBehavior(
                    player(node, owner),
                    SyncMediaReaderViewSynchronizationWaitBehavior.parse(MessageFields.required(node, "waitBehavior", owner)),
                )
            }
        }
    }

    class AttemptReaderViewSynchronization(
        playerId: Int,
        val method: SyncMediaReaderViewSynchronizationMethod,
        val timelinePosition: SyncMediaTimelinePositionData?,
        val locator: SimpleLocatorData?,
    ) : SyncMediaOutgoingNotification("ISyncMediaAttemptReaderViewSynchronizationNotification", playerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("method")
            // Like waitBehavior, method writes its own value after the field name and is read from
            // any node.
            method.serialize(generator)
            // Each optional part is left out when null, so a sync with only a locator writes
            // method and locator but no timelinePosition.
            timelinePosition?.let { position -> MessageFields.writeObject(generator, "timelinePosition") { position.serialize(it) } }
            locator?.let { l -> MessageFields.writeObject(generator, "locator") { l.serialize(it) } }
        }

        companion object {
            fun parse(node: ObjectNode): AttemptReaderViewSynchronization {
                val owner = "AttemptReaderViewSynchronization"
                // An absent or JSON-null timelinePosition or locator reads as null, but a present
                // non-object fails with the data type's name, as in "Expected an object when
                // parsing SimpleLocatorData".
                return AttemptReaderViewSynchronization(
                    player(node, owner),
                    SyncMediaReaderViewSynchronizationMethod.parse(MessageFields.required(node, "method", owner)),
                    MessageFields.optionalObject(node, "timelinePosition", "SyncMediaTimelinePositionData")
                        ?.let { SyncMediaTimelinePositionData.parse(it) },
                    MessageFields.optionalObject(node, "locator", "SimpleLocatorData")?.let { SimpleLocatorData.parse(it) },
                )
            }
        }
    }

    class SetPlaybackRange(playerId: Int, val range: SyncMediaTimelineRangeData, val options: SyncMediaPlaybackRangeOptions) :
        SyncMediaOutgoingNotification("ISyncMediaSetPlaybackRangeNotification", playerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // range is written before options, and both are required objects on parse.
            MessageFields.writeObject(generator, "range") { range.serialize(it) }
            MessageFields.writeObject(generator, "options") { options.serialize(it) }
        }

        companion object {
            /**
             * requiredObject first checks that range and options are objects, and each is then
             * parsed by its own data type.
             */
            fun parse(node: ObjectNode): SetPlaybackRange {
                val owner = "SetPlaybackRange"
                return SetPlaybackRange(
                    player(node, owner),
                    SyncMediaTimelineRangeData.parse(MessageFields.requiredObject(node, "range", owner, "SyncMediaTimelineRangeData")),
                    SyncMediaPlaybackRangeOptions.parse(MessageFields.requiredObject(node, "options", owner, "SyncMediaPlaybackRangeOptions")),
                )
            }
        }
    }

    class RemovePlaybackRange(playerId: Int) : SyncMediaOutgoingNotification("ISyncMediaRemovePlaybackRangeNotification", playerId) {
        companion object {
            /**
             * parse needs only playerId, and it ignores any other fields in the node.
             */
            fun parse(node: ObjectNode) = RemovePlaybackRange(player(node, "RemovePlaybackRange"))
        }
    }

    /**
     * SeekToNextSegment and SeekToPreviousSegment share the playIfPaused flag and differ only in
     * their type string.
     */
    class SeekToNextSegment(playerId: Int, val playIfPaused: Boolean) :
        SyncMediaOutgoingNotification("ISyncMediaSeekToNextSegmentNotification", playerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("playIfPaused")
            generator.writeBoolean(playIfPaused)
        }

        companion object {
            /**
             * playIfPaused is required, so a missing flag fails instead of falling back to a
             * default.
             */
            fun parse(node: ObjectNode) = SeekToNextSegment(
                player(node, "SeekToNextSegment"),
                MessageFields.required(node, "playIfPaused", "SeekToNextSegment").asBoolean(),
            )
        }
    }

    class SeekToPreviousSegment(playerId: Int, val playIfPaused: Boolean) :
        SyncMediaOutgoingNotification("ISyncMediaSeekToPreviousSegmentNotification", playerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("playIfPaused")
            generator.writeBoolean(playIfPaused)
        }

        companion object {
            fun parse(node: ObjectNode) = SeekToPreviousSegment(
                player(node, "SeekToPreviousSegment"),
                MessageFields.required(node, "playIfPaused", "SeekToPreviousSegment").asBoolean(),
            )
        }
    }

    class SeekToTimelinePosition(playerId: Int, val timelinePosition: SyncMediaTimelinePositionData) :
        SyncMediaOutgoingNotification("ISyncMediaSeekToTimelinePositionNotification", playerId) {
        /**
         * timelinePosition is required here, unlike the optional one in
         * AttemptReaderViewSynchronization.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            MessageFields.writeObject(generator, "timelinePosition") { timelinePosition.serialize(it) }
        }

        companion object {
            fun parse(node: ObjectNode): SeekToTimelinePosition {
                val owner = "SeekToTimelinePosition"
                return SeekToTimelinePosition(
                    player(node, owner),
                    SyncMediaTimelinePositionData.parse(
                        MessageFields.requiredObject(node, "timelinePosition", owner, "SyncMediaTimelinePositionData"),
                    ),
                )
            }
        }
    }

    class SeekToApproximateElapsedTime(playerId: Int, val approximateElapsedTimeMs: Int) :
        SyncMediaOutgoingNotification("ISyncMediaSeekToApproximateElapsedTimeNotification", playerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("approximateElapsedTimeMs")
            generator.writeNumber(approximateElapsedTimeMs)
        }

        companion object {
            /**
             * approximateElapsedTimeMs is read with asInt, so a fractional value is truncated:
             * 1500.7 reads as 1500.
             */
            fun parse(node: ObjectNode) = SeekToApproximateElapsedTime(
                player(node, "SeekToApproximateElapsedTime"),
                MessageFields.required(node, "approximateElapsedTimeMs", "SeekToApproximateElapsedTime").asInt(),
            )
        }
    }

    companion object {
        /**
         * Unlike the incoming side, the owner here is the caller's class name, never the node's
         * type field.
         */
        private fun player(node: ObjectNode, owner: String) = MessageFields.required(node, "playerId", owner).asInt()
    }
}
