/*
 * Represents an engine event reporting that the duration of one sync media segment changed,
 * carrying the segment index and its old and new durations in milliseconds beside the fields of
 * SyncMediaEngineEventData. serialize emits the parent's fields and then the three own ones as
 * plain numbers. parse reads the same keys back from an ObjectNode into a new instance. objectType
 * is the only optional key; any other missing key makes parse throw IOException naming it.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class SyncMediaSegmentDurationChangedEngineEventData(
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.SYNC_MEDIA_SEGMENT_DURATION_CHANGED_EVENT,
    type: EngineEventDataType,
    approximateElapsedTimeMs: Int,
    syncMediaTimelinePosition: SyncMediaTimelinePositionData,
    val newDurationMs: Int,
    val oldDurationMs: Int,
    val segmentIndex: Int,
) : SyncMediaEngineEventData(objectType, type, approximateElapsedTimeMs, syncMediaTimelinePosition) {
    /**
     * Writes after the parent's fields, into an object the caller opens and closes. For a segment
     * going from 4000 to 5200 ms, it adds newDurationMs 5200, oldDurationMs 4000 and segmentIndex.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        generator.writeFieldName("newDurationMs")
        generator.writeNumber(newDurationMs)
        generator.writeFieldName("oldDurationMs")
        generator.writeNumber(oldDurationMs)
        generator.writeFieldName("segmentIndex")
        generator.writeNumber(segmentIndex)
    }

    companion object {
        fun parse(node: ObjectNode): SyncMediaSegmentDurationChangedEngineEventData {
            // An absent objectType defaults to the duration-changed constant, as the constructor
            // does, so output that leaves the key out still parses to this type.
            val objectTypeNode = node["objectType"]
            val objectType = if (objectTypeNode == null) {
                EngineEventDataObjectType.SYNC_MEDIA_SEGMENT_DURATION_CHANGED_EVENT
            } else {
                EngineEventDataObjectType.parse(objectTypeNode)
            }
            val typeNode = node["type"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'type'")
            val type = EngineEventDataType.parse(typeNode)
            val approximateElapsedTimeMsNode = node["approximateElapsedTimeMs"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'approximateElapsedTimeMs'")
            val approximateElapsedTimeMs = approximateElapsedTimeMsNode.asInt()
            val syncMediaTimelinePositionNode = node["syncMediaTimelinePosition"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'syncMediaTimelinePosition'")
            // The position must be a JSON object, since SyncMediaTimelinePositionData.parse takes
            // an ObjectNode; any other node kind is rejected here with IOException.
            if (syncMediaTimelinePositionNode !is ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $syncMediaTimelinePositionNode")
            }
            val syncMediaTimelinePosition = SyncMediaTimelinePositionData.parse(syncMediaTimelinePositionNode)
            val newDurationMsNode = node["newDurationMs"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'newDurationMs'")
            // Jackson's asInt converts numeric text and gives 0 for anything it can't convert, so
            // once present, none of these three values can fail to parse.
            val newDurationMs = newDurationMsNode.asInt()
            val oldDurationMsNode = node["oldDurationMs"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'oldDurationMs'")
            val oldDurationMs = oldDurationMsNode.asInt()
            val segmentIndexNode = node["segmentIndex"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'segmentIndex'")
            val segmentIndex = segmentIndexNode.asInt()
            return SyncMediaSegmentDurationChangedEngineEventData(objectType, type, approximateElapsedTimeMs, syncMediaTimelinePosition, newDurationMs, oldDurationMs, segmentIndex)
        }
    }
}
