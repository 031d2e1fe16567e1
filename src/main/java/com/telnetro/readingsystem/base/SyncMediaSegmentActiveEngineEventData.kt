/*
 * Represents an engine event reporting that a sync media segment became active, carrying the
 * segment's index and the targets tied to it on top of the fields of SyncMediaEngineEventData.
 * serialize writes the parent's fields first and then segmentIndex and a targets array. parse
 * rebuilds the same event from a Jackson ObjectNode, reading the parent's fields and then its own
 * two. Every property except objectType must be present, or parse throws IOException naming the
 * missing key.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class SyncMediaSegmentActiveEngineEventData(
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.SYNC_MEDIA_SEGMENT_ACTIVE_ENGINE_EVENT,
    type: EngineEventDataType,
    approximateElapsedTimeMs: Int,
    syncMediaTimelinePosition: SyncMediaTimelinePositionData,
    val segmentIndex: Int,
    val targets: List<SyncMediaSegmentTargetData>,
) : SyncMediaEngineEventData(objectType, type, approximateElapsedTimeMs, syncMediaTimelinePosition) {
    /**
     * Writes fields only, into an object the caller has already opened; the caller also writes the
     * matching end.
     */
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        generator.writeFieldName("segmentIndex")
        generator.writeNumber(segmentIndex)
        generator.writeFieldName("targets")
        generator.writeStartArray()
        // SyncMediaSegmentTargetData.serialize writes bare fields too, so each element gets its
        // own start and end object here to form a valid array entry.
        for (i in this.targets) {
            generator.writeStartObject()
            i.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }

    companion object {
        fun parse(node: ObjectNode): SyncMediaSegmentActiveEngineEventData {
            val objectTypeNode = node["objectType"]
            // A missing objectType falls back to this event's own constant, matching the
            // constructor default, so input without the key still parses.
            val objectType = if (objectTypeNode == null) {
                EngineEventDataObjectType.SYNC_MEDIA_SEGMENT_ACTIVE_ENGINE_EVENT
            } else {
                EngineEventDataObjectType.parse(objectTypeNode)
            }
            val typeNode = node["type"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'type'")
            val type = EngineEventDataType.parse(typeNode)
            val approximateElapsedTimeMsNode = node["approximateElapsedTimeMs"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'approximateElapsedTimeMs'")
            // Jackson's asInt yields 0 for a value it can't convert, so a non-numeric field parses
            // to 0 rather than failing; the same holds for segmentIndex below.
            val approximateElapsedTimeMs = approximateElapsedTimeMsNode.asInt()
            val syncMediaTimelinePositionNode = node["syncMediaTimelinePosition"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'syncMediaTimelinePosition'")
            if (syncMediaTimelinePositionNode !is ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $syncMediaTimelinePositionNode")
            }
            val syncMediaTimelinePosition = SyncMediaTimelinePositionData.parse(syncMediaTimelinePositionNode)
            val segmentIndexNode = node["segmentIndex"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'segmentIndex'")
            val segmentIndex = segmentIndexNode.asInt()
            val targetsNode = node["targets"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'targets'")
            val targets = targetsNode.map {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaSegmentTargetData. Actual: $it")
                }
                SyncMediaSegmentTargetData.parse(it)
            }
            return SyncMediaSegmentActiveEngineEventData(objectType, type, approximateElapsedTimeMs, syncMediaTimelinePosition, segmentIndex, targets)
        }
    }
}
