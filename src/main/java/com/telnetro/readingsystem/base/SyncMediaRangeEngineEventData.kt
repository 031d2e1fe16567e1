/*
 * Extends the sync media engine event with a playback range and an optional removal reason, and
 * converts it to and from JSON. serialize has the superclass write the inherited fields first,
 * then adds playbackRange as a nested object and reason only when one is set. parse works in the
 * opposite direction from an ObjectNode: it defaults objectType, requires type, elapsed time,
 * timeline position and playback range, and treats reason as optional before it builds the
 * instance.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class SyncMediaRangeEngineEventData(
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.SYNC_MEDIA_RANGE_ENGINE_EVENT,
    type: EngineEventDataType,
    approximateElapsedTimeMs: Int,
    syncMediaTimelinePosition: SyncMediaTimelinePositionData,
    val playbackRange: SyncMediaPlaybackRangeData,
    /**
     * This field only exists if the event's type is "syncMediaRangeRemoved"
     */
    val reason: SyncMediaRangePlaybackRemoveReason? = null
) :
    SyncMediaEngineEventData(
        objectType,
        type,
        approximateElapsedTimeMs,
        syncMediaTimelinePosition
    ) {

    @Throws(IOException::class)
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)

        // The brackets are written here around playbackRange's output, so its serialize only needs
        // to emit the field entries.
        generator.writeFieldName("playbackRange")
        generator.writeStartObject()
        playbackRange.serialize(generator)
        generator.writeEndObject()

        // A null reason leaves the key out instead of writing a JSON null, and parse turns a
        // missing key back into null, so a round trip keeps the value.
        if (reason != null) {
            generator.writeFieldName("reason")
            reason.serialize(generator)
        }
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): SyncMediaRangeEngineEventData {
            val objectTypeNode = node.get("objectType")
            // A missing objectType falls back to the constructor default instead of failing,
            // unlike the required fields below.
            val objectType = if (objectTypeNode == null) EngineEventDataObjectType.SYNC_MEDIA_RANGE_ENGINE_EVENT else EngineEventDataObjectType.parse(objectTypeNode)

            val typeNode = node.get("type")
            if (typeNode == null) {
                throw IOException("JsonParser: Property missing when parsing " +
                        "SyncMediaRangeEngineEventData: 'type'")
            }
            val type = EngineEventDataType.parse(typeNode)

            val approximateElapsedTimeMsNode = node.get("approximateElapsedTimeMs")
            if (approximateElapsedTimeMsNode == null) {
                throw IOException("JsonParser: Property missing when parsing " +
                        "SyncMediaRangeEngineEventData: 'approximateElapsedTimeMs'")
            }
            // Jackson's asInt converts loosely: text that is not numeric becomes 0 instead of
            // raising an error, so only an absent property is rejected.
            val approximateElapsedTimeMs = approximateElapsedTimeMsNode.asInt()

            val syncMediaTimelinePositionNode = node.get("syncMediaTimelinePosition")
            if (syncMediaTimelinePositionNode == null) {
                throw IOException("JsonParser: Property missing when parsing " +
                        "SyncMediaRangeEngineEventData: 'syncMediaTimelinePosition'")
            }
            // The nested parsers take an ObjectNode, so an array or scalar is rejected here, with
            // the offending node in the message.
            if (syncMediaTimelinePositionNode !is ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing " +
                        "SyncMediaTimelinePositionData. Actual: $syncMediaTimelinePositionNode")
            }
            val syncMediaTimelinePosition = SyncMediaTimelinePositionData.parse(syncMediaTimelinePositionNode)

            val playbackRangeNode = node.get("playbackRange")
            if (playbackRangeNode == null) {
                throw IOException("JsonParser: Property missing when parsing " +
                        "SyncMediaRangeEngineEventData: 'playbackRange'")
            }
            if (playbackRangeNode !is ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing " +
                        "SyncMediaPlaybackRangeData. Actual: $playbackRangeNode")
            }
            val playbackRange = SyncMediaPlaybackRangeData.parse(playbackRangeNode)

            val reasonNode = node.get("reason")
            // reason is not checked against type, so any known reason value is accepted whatever
            // kind of event this is.
            val reason = if (reasonNode == null) null else SyncMediaRangePlaybackRemoveReason.parse(reasonNode)

            return SyncMediaRangeEngineEventData(
                objectType, type, approximateElapsedTimeMs, syncMediaTimelinePosition,
                playbackRange, reason)
        }
    }
}
