/*
 * Converts the three text search expansion modes to and from JSON strings: serialize writes a
 * mode's value, and parse looks the node's text up in a lazily built map from value to mode.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class TextSearchResultExpandMode(
    val value: String,
) {
    NO_EXPAND("NO_EXPAND"),
    EXPAND_TO_WORD_BOUNDARY("EXPAND_TO_WORD_BOUNDARY"),
    EXPAND_TO_CONTENT_BLOCK_BOUNDARY("EXPAND_TO_CONTENT_BLOCK_BOUNDARY");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        private val valueMapper: Map<String, TextSearchResultExpandMode> by lazy {
            entries.associateBy { it.value }
        }

        @Throws(IOException::class)
        fun parse(node: JsonNode): TextSearchResultExpandMode {
            // Unknown text raises IOException rather than falling back to a default mode.
            return valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for TextSearchResultExpandMode: '$node'")
        }
    }
}
