package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Determines how to handle whitespace characters in a search string and in the text that is searched.
 */
enum class TextSearchQueryWhitespaceMode(val value: String) {

    /**
     * If a whitespace character sequence exists in the source or search string,
     * then match it with any other whitespace character sequence.
     * Note that the exact number of characters are not considered so, for instance, if there is a one space in the
     * search string, then that can match two spaces in the source.
     */
    COLLAPSE("COLLAPSE"),
    /**
     * Whitespace is ignored when finding the intersection between the source and search string.
     */
    IGNORE("IGNORE");

    fun serialize(g: JsonGenerator) {
        g.writeString(this.value)
    }

    companion object {
        /**
         * Keys are the uppercase wire strings, identical to the constant names.
         */
        private val valueMapper: Map<String, TextSearchQueryWhitespaceMode> by lazy {
            values().associate { it.value to it }
        }

        // @throws IOException
        fun parse(node: JsonNode): TextSearchQueryWhitespaceMode {
            // Exact, case-sensitive lookup; "collapse" in lowercase is rejected with IOException
            // rather than mapped.
            val idx = valueMapper[node.asText()]
            if (idx != null)
                return idx

            throw IOException("JsonParser: Unexpected enum value for TextSearchQueryWhitespaceMode: '"+node+"'")
        }
    }
}
