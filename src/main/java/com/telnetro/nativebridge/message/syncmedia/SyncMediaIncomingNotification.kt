/*
 * Models the sync media player events as a sealed hierarchy keyed by playerId. Most events carry
 * one engine data object and use WithEvent to nest it. TimelinePositionChanged instead carries a
 * position object and an elapsed time, and play, pause and ready carry only the player id. Each
 * serialize runs super first so the base fields and playerId come before the payload, and each
 * companion parse reads the same layout back, throwing IOException through MessageFields when a
 * field is missing or the event is not an object.
 */
package com.telnetro.nativebridge.message.syncmedia

import com.telnetro.nativebridge.message.MessageFields
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaRangeEngineEventData
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Events of a web sync media player, addressed to its native player by `playerId`. The events that
 * carry engine event data hold it under `event`.
 */
sealed class SyncMediaIncomingNotification(type: String, val playerId: Int) : NativeBridgeMessage(type) {
    /**
     * Every subclass either calls this through super or inherits it, so playerId always follows
     * the base message fields.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        generator.writeFieldName("playerId")
        generator.writeNumber(playerId)
    }

    /**
     * T has no bound, so WithEvent cannot call serialize on event by itself. Each subclass passes
     * write, an extension lambda whose { serialize(it) } resolves to the event's own serialize.
     */
    sealed class WithEvent<T>(type: String, playerId: Int, val event: T, private val write: T.(JsonGenerator) -> Unit) :
        SyncMediaIncomingNotification(type, playerId) {
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            // Produces an event field whose value is an object: writeObject opens and closes it,
            // and the event's own fields go inside.
            MessageFields.writeObject(generator, "event") { event.write(it) }
        }
    }

    /**
     * The generic argument fixes T, so the event and its write lambda must agree on the data type.
     */
    class ReaderViewSynchronizationStateChanged(playerId: Int, event: SyncMediaReaderViewSynchronizationStateData) :
        WithEvent<SyncMediaReaderViewSynchronizationStateData>(
            "ISyncMediaReaderViewSynchronizationStateChangedNotification", playerId, event, { serialize(it) },
        ) {
        companion object {
            fun parse(node: ObjectNode) = ReaderViewSynchronizationStateChanged(
                player(node), SyncMediaReaderViewSynchronizationStateData.parse(event(node, "SyncMediaReaderViewSynchronizationStateData")),
            )
        }
    }

    class SegmentActive(playerId: Int, event: SyncMediaSegmentActiveEngineEventData) :
        WithEvent<SyncMediaSegmentActiveEngineEventData>("ISyncMediaSegmentActiveNotification", playerId, event, { serialize(it) }) {
        companion object {
            /**
             * parse gets the event object through event() first and then hands it to the data
             * type's own parse.
             */
            fun parse(node: ObjectNode) =
                SegmentActive(player(node), SyncMediaSegmentActiveEngineEventData.parse(event(node, "SyncMediaSegmentActiveEngineEventData")))
        }
    }

    /**
     * SegmentFinished, Seeking and Seeked share SyncMediaEngineEventData and differ only in their
     * type string.
     */
    class SegmentFinished(playerId: Int, event: SyncMediaEngineEventData) :
        WithEvent<SyncMediaEngineEventData>("ISyncMediaSegmentFinishedNotification", playerId, event, { serialize(it) }) {
        companion object {
            fun parse(node: ObjectNode) =
                SegmentFinished(player(node), SyncMediaEngineEventData.parse(event(node, "SyncMediaEngineEventData")))
        }
    }

    class Seeking(playerId: Int, event: SyncMediaEngineEventData) :
        WithEvent<SyncMediaEngineEventData>("ISyncMediaSeekingNotification", playerId, event, { serialize(it) }) {
        companion object {
            fun parse(node: ObjectNode) = Seeking(player(node), SyncMediaEngineEventData.parse(event(node, "SyncMediaEngineEventData")))
        }
    }

    class Seeked(playerId: Int, event: SyncMediaEngineEventData) :
        WithEvent<SyncMediaEngineEventData>("ISyncMediaSeekedNotification", playerId, event, { serialize(it) }) {
        companion object {
            fun parse(node: ObjectNode) = Seeked(player(node), SyncMediaEngineEventData.parse(event(node, "SyncMediaEngineEventData")))
        }
    }

    /**
     * Inside this class, the unqualified name Error means this nested class, not kotlin.Error.
     */
    class Error(playerId: Int, event: SyncMediaErrorEngineEventData) :
        WithEvent<SyncMediaErrorEngineEventData>("ISyncMediaErrorNotification", playerId, event, { serialize(it) }) {
        companion object {
            fun parse(node: ObjectNode) = Error(player(node), SyncMediaErrorEngineEventData.parse(event(node, "SyncMediaErrorEngineEventData")))
        }
    }

    class Waiting(playerId: Int, event: SyncMediaWaitingEngineEventData) :
        WithEvent<SyncMediaWaitingEngineEventData>("ISyncMediaWaitingNotification", playerId, event, { serialize(it) }) {
        companion object {
            fun parse(node: ObjectNode) =
                Waiting(player(node), SyncMediaWaitingEngineEventData.parse(event(node, "SyncMediaWaitingEngineEventData")))
        }
    }

    class SegmentDurationChanged(playerId: Int, event: SyncMediaSegmentDurationChangedEngineEventData) :
        WithEvent<SyncMediaSegmentDurationChangedEngineEventData>(
            "ISyncMediaSegmentDurationChangedNotification", playerId, event, { serialize(it) },
        ) {
        companion object {
            fun parse(node: ObjectNode) = SegmentDurationChanged(
                player(node), SyncMediaSegmentDurationChangedEngineEventData.parse(event(node, "SyncMediaSegmentDurationChangedEngineEventData")),
            )
        }
    }

    /**
     * RangeRemoved and RangeEndReached likewise share SyncMediaRangeEngineEventData and differ
     * only in their type string.
     */
    class RangeRemoved(playerId: Int, event: SyncMediaRangeEngineEventData) :
        WithEvent<SyncMediaRangeEngineEventData>("ISyncMediaRangeRemovedNotification", playerId, event, { serialize(it) }) {
        companion object {
            fun parse(node: ObjectNode) =
                RangeRemoved(player(node), SyncMediaRangeEngineEventData.parse(event(node, "SyncMediaRangeEngineEventData")))
        }
    }

    class RangeEndReached(playerId: Int, event: SyncMediaRangeEngineEventData) :
        WithEvent<SyncMediaRangeEngineEventData>("ISyncMediaRangeEndReachedNotification", playerId, event, { serialize(it) }) {
        companion object {
            fun parse(node: ObjectNode) =
                RangeEndReached(player(node), SyncMediaRangeEngineEventData.parse(event(node, "SyncMediaRangeEngineEventData")))
        }
    }

    /**
     * This is not a WithEvent: the position is nested under timelinePosition rather than event,
     * and approximateElapsedTimeMs is a plain number beside it.
     */
    class TimelinePositionChanged(playerId: Int, val timelinePosition: SyncMediaTimelinePositionData, val approximateElapsedTimeMs: Int) :
        SyncMediaIncomingNotification("ISyncMediaTimelinePositionChangedNotification", playerId) {
        /**
         * timelinePosition is written before approximateElapsedTimeMs, but parse reads fields by
         * name, so their order in the input does not matter.
         */
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            MessageFields.writeObject(generator, "timelinePosition") { timelinePosition.serialize(it) }
            generator.writeFieldName("approximateElapsedTimeMs")
            generator.writeNumber(approximateElapsedTimeMs)
        }

        companion object {
            /**
             * Here the error text names the class, whereas player() uses the node's type field for
             * playerId.
             */
            fun parse(node: ObjectNode): TimelinePositionChanged {
                val owner = "TimelinePositionChanged"
                return TimelinePositionChanged(
                    player(node),
                    SyncMediaTimelinePositionData.parse(
                        MessageFields.requiredObject(node, "timelinePosition", owner, "SyncMediaTimelinePositionData"),
                    ),
                    MessageFields.required(node, "approximateElapsedTimeMs", owner).asInt(),
                )
            }
        }
    }

    /**
     * PlayEvent, PausedEvent and Ready carry nothing but playerId, so they inherit the base
     * serialize.
     */
    class PlayEvent(playerId: Int) : SyncMediaIncomingNotification("ISyncMediaPlayEventNotification", playerId) {
        companion object {
            fun parse(node: ObjectNode) = PlayEvent(player(node))
        }
    }

    class PausedEvent(playerId: Int) : SyncMediaIncomingNotification("ISyncMediaPausedEventNotification", playerId) {
        companion object {
            fun parse(node: ObjectNode) = PausedEvent(player(node))
        }
    }

    class Ready(playerId: Int) : SyncMediaIncomingNotification("ISyncMediaReadyNotification", playerId) {
        companion object {
            fun parse(node: ObjectNode) = Ready(player(node))
        }
    }

    companion object {
        /**
         * The owner in error text is the node's type field, with "SyncMediaIncomingNotification"
         * as the fallback. For example, {"type": "ISyncMediaReadyNotification"} without playerId
         * fails with "Property missing when parsing ISyncMediaReadyNotification: 'playerId'".
         */
        private fun player(node: ObjectNode) =
            MessageFields.required(node, "playerId", node.get("type")?.asText() ?: "SyncMediaIncomingNotification").asInt()

        /**
         * A missing event reports the owner, while a present event that is not an object,
         * including JSON null, reports typeName. For example, a number gives "Expected an object
         * when parsing SyncMediaErrorEngineEventData. Actual: 7".
         */
        private fun event(node: ObjectNode, typeName: String) =
            MessageFields.requiredObject(node, "event", node.get("type")?.asText() ?: "SyncMediaIncomingNotification", typeName)
    }
}
