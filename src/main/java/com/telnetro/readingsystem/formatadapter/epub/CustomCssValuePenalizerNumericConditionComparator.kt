/*
 * Lists the three comparisons a numeric condition can use and maps each to and from its JSON
 * string.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

enum class CustomCssValuePenalizerNumericConditionComparator(
    val value: String
) {
    EQUAL("EQUAL"),
    GREATER_THAN("GREATER_THAN"),
    LESS_THAN("LESS_THAN");

    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        /**
         * Built on first use and keyed by the JSON string, so parse is a map lookup.
         */
        private val valueMapper by lazy {
            CustomCssValuePenalizerNumericConditionComparator
                .values()
                .associateBy { it.value }
        }
        fun parse(node: JsonNode): CustomCssValuePenalizerNumericConditionComparator {
            // Matching is exact and case-sensitive; other text, such as "equal", or a non-text
            // node throws IOException.
            return valueMapper[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for CustomCssValuePenalizerNumericConditionComparator: '$node'")
        }
    }
}
