/*
 * Holds a point on a timeline as a segment index plus a millisecond offset inside that segment,
 * and converts it to and from JSON. parse rejects a missing property with IOException, and
 * serialize writes both fields without braces, so the enclosing writer must open and close the
 * object, as SyncMediaTimelineRangeData does.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Data representing a given position in a SyncMediaTimeline.
 */
data class SyncMediaTimelinePositionData(
    val segmentIndex: Int,
    val offsetWithinSegmentMs: Int
) {
    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): SyncMediaTimelinePositionData {
            // asInt turns a present but non-numeric value into 0.
            val segmentIndex = (node.get("segmentIndex") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelinePositionData: 'segmentIndex'")).asInt()
            val offsetWithinSegmentMs = (node.get("offsetWithinSegmentMs") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelinePositionData: 'offsetWithinSegmentMs'")).asInt()
            return SyncMediaTimelinePositionData(
                segmentIndex = segmentIndex,
                offsetWithinSegmentMs = offsetWithinSegmentMs
            )
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("segmentIndex")
        generator.writeNumber(segmentIndex)
        generator.writeFieldName("offsetWithinSegmentMs")
        generator.writeNumber(offsetWithinSegmentMs)
    }
}
