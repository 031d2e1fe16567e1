/*
 * Pairs a start and an end timeline position and converts the pair to and from JSON. parse reads
 * end before start, so a missing end is reported even when start is also missing. Each side must
 * be an object before SyncMediaTimelinePositionData.parse receives it. serialize keeps the same
 * order and wraps each position's bare fields in its own braces.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Data representing a range that spans a start and an end timeline position.
 */
data class SyncMediaTimelineRangeData(
    val end: SyncMediaTimelinePositionData,
    val start: SyncMediaTimelinePositionData
) {
    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): SyncMediaTimelineRangeData {
            // The type is checked because the position parser needs an ObjectNode; a string or
            // number here throws with the offending node in the message.
            val end = (node.get("end") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineRangeData: 'end'")).let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $it")
                } else {
                    SyncMediaTimelinePositionData.parse(it)
                }
            }
            val start = (node.get("start") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineRangeData: 'start'")).let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $it")
                } else {
                    SyncMediaTimelinePositionData.parse(it)
                }
            }
            return SyncMediaTimelineRangeData(
                end = end,
                start = start
            )
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("end")
        // The position writes fields only, so these braces make end a nested object.
        generator.writeStartObject()
        end.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("start")
        generator.writeStartObject()
        start.serialize(generator)
        generator.writeEndObject()
    }
}
