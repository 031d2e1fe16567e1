/*
 * Converts the publication's page progression direction to and from a JSON string. serialize and
 * deserialize round-trip each constant through its value string.
 */
package com.telnetro.core.publication.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/** Describes the page progression direction in the publication */
enum class PageProgressionDirection(val value: String) {
    LTR("LTR"),
    RTL("RTL"),
    AUTO("AUTO");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        private val valueMapper: Map<String, PageProgressionDirection> by lazy {
            val map = HashMap<String, PageProgressionDirection>()
            for (direction in values()) {
                map[direction.value] = direction
            }

            map
        }

        @Throws(IOException::class)
        fun deserialize(node: JsonNode): PageProgressionDirection {
            // asText also turns non-text nodes into text, so a number node 1 is looked up as "1",
            // finds no constant and throws.
            val result = valueMapper[node.asText()]
            if (result != null) {
                return result
            }

            throw IOException("JsonParser: Unexpected enum value for PageProgressionDirection: '$node'")
        }
    }
}
