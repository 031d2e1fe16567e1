/*
 * Lists the navigation moves an engine event can report and maps each one to and from a JSON
 * string equal to its name.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class NavigationAction(val value: String) {
    NEXT_CONTENT_RANGE("NEXT_CONTENT_RANGE"),
    PREVIOUS_CONTENT_RANGE("PREVIOUS_CONTENT_RANGE"),
    NEXT_RENDERABLE_PAGE("NEXT_RENDERABLE_PAGE"),
    PREVIOUS_RENDERABLE_PAGE("PREVIOUS_RENDERABLE_PAGE"),
    CURRENT("CURRENT"),
    GOTO("GOTO");

    companion object {
        /**
         * The map is built once, on first use, and is keyed by the wire string so that parse is a
         * single lookup.
         */
        private val valueMapper: HashMap<String, NavigationAction> by lazy {
            val map = HashMap<String, NavigationAction>()
            NavigationAction.values().forEach { value ->
                map[value.value] = value
            }
            map
        }
        fun parse(node: JsonNode): NavigationAction {
            // Matching is exact and case-sensitive, so "next_content_range" throws IOException.
            return valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for NavigationAction: '$node'")
        }
    }

    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }
}
