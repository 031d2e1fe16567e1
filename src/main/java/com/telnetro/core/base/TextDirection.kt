/*
 * Maps two direction names to and from JSON strings. serialize writes the name as a string value.
 * parse looks the node's text up in a lazily built table, throwing IOException for any unknown
 * text.
 */
package com.telnetro.core.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

enum class TextDirection(val value: String) {
    LTR("LTR"), RTL("RTL"),
    ; fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        private val valueMapper: Map<String, TextDirection> by lazy {
            values().associateBy { it.value }
        }

        fun parse(node: JsonNode): TextDirection {
            return valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for TextDirection: '$node'")
        }
    }
}
