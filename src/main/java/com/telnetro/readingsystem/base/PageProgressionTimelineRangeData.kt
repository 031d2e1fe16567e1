/*
 * Holds a timeline range as two nested positions and converts it to and from JSON, writing "end"
 * before "start". Like the position type, serialize writes only fields, so it must run inside an
 * object the caller has opened. Around each nested PageProgressionTimelinePositionData.serialize
 * call it opens and closes the object itself, because that method writes only bare fields.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class PageProgressionTimelineRangeData(
    val end: PageProgressionTimelinePositionData,
    val start: PageProgressionTimelinePositionData
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        run {
            generator.writeFieldName("end")
            generator.writeStartObject()
            end.serialize(generator)
            generator.writeEndObject()
        }
        run {
            generator.writeFieldName("start")
            generator.writeStartObject()
            start.serialize(generator)
            generator.writeEndObject()
        }
    }


    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): PageProgressionTimelineRangeData {
            // Each property must be present and must be a JSON object. A missing key and a
            // non-object value raise different IOExceptions. After that, the nested parse checks
            // the position's own fields.
            val end = (node.get("end")?.let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelinePositionData. Actual: $it")
                }
                PageProgressionTimelinePositionData.parse(it)
            } ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineRangeData: 'end'"))

            val start = (node.get("start")?.let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelinePositionData. Actual: $it")
                }
                PageProgressionTimelinePositionData.parse(it)
            } ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineRangeData: 'start'"))

            return PageProgressionTimelineRangeData(end, start)
        }
    }
}
