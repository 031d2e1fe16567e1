/*
 * Lists the kinds of page-progression timeline and converts them to and from their JSON string
 * form, where each constant's value matches its name. serialize writes a bare string value, so the
 * field name must already be written.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class PageProgressionTimelineType(val value: String) {
    FIXED_PAGES("FIXED_PAGES"),
    ESTIMATED_PAGES("ESTIMATED_PAGES"),
    RENDERED_PAGES("RENDERED_PAGES");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        /**
         * Maps each JSON string to its constant. It is built once, on the first parse call.
         */
        private val valueMapper: Lazy<Map<String, PageProgressionTimelineType>> = lazy {
            val map = HashMap<String, PageProgressionTimelineType>()
            values().forEach { entry ->
                map[entry.value] = entry
            }
            map
        }

        @Throws(IOException::class)
        fun parse(node: JsonNode): PageProgressionTimelineType {
            // Matching is exact and case-sensitive. Any text other than the three values raises
            // IOException.
            val parsedEnumValue = valueMapper.value[node.asText()]
            return parsedEnumValue ?: throw IOException("JsonParser: Unexpected enum value for PageProgressionTimelineType: '$node'")
        }
    }
}
