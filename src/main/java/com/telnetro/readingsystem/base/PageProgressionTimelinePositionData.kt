/*
 * Holds one position on a page-progression timeline, a page index plus a Double offset, and
 * converts it to and from JSON with Jackson. serialize writes only the two fields, so the caller
 * must open and close the surrounding object. parse reads both fields back from an ObjectNode.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class PageProgressionTimelinePositionData(
    val offset: Double,
    val pageIndex: Int
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        run {
            generator.writeFieldName("offset")
            generator.writeNumber(offset)
        }
        run {
            generator.writeFieldName("pageIndex")
            generator.writeNumber(pageIndex)
        }
    }


    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): PageProgressionTimelinePositionData {
            // Only a missing key raises IOException. A present non-numeric value is turned into 0
            // by Jackson's asDouble and asInt.
            val offset = node.get("offset")?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelinePositionData: 'offset'")
            val pageIndex = node.get("pageIndex")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelinePositionData: 'pageIndex'")

            return PageProgressionTimelinePositionData(offset, pageIndex)
        }
    }
}
