/*
 * Maps each text alignment to its lowercase JSON string, which serialize writes as a bare value
 * and parse looks up in a lazily built map; matching is case-sensitive, so "Center" throws
 * IOException.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class TextAlignment(val value: String) {

    CENTER("center"),
    JUSTIFY("justify"),
    LEFT("left"),
    RIGHT("right");

    fun serialize(g: JsonGenerator) {
        g.writeString(this.value)
    }

    companion object {
        private val valueMapper: Map<String, TextAlignment> by lazy {
            values().associate { it.value to it }
        }

        // @throws IOException
        fun parse(node: JsonNode): TextAlignment {
            val idx = valueMapper[node.asText()]
            if (idx != null)
                return idx

            throw IOException("JsonParser: Unexpected enum value for TextAlignment: '"+node+"'")
        }
    }
}
