/*
 * Lists the framework layers an event target can belong to, and writes and reads each one as its
 * JSON string value. Lookups go through a map keyed by that string.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class EngineEventTargetFrameworkComponent(public val value: String) {
    `APP_WINDOW`("APP_WINDOW"),
    `READER_DOCUMENT`("READER_DOCUMENT"),
    `READER_VIEW`("READER_VIEW"),
    `READER_VIEW_ANNOTATION`("READER_VIEW_ANNOTATION");

    public fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    public companion object {
        /**
         * Built lazily on first use from each constant's value, so a parse call costs one hash
         * lookup.
         */
        private val valueMapper: Map<String, EngineEventTargetFrameworkComponent> by lazy {
            val map = HashMap<String, EngineEventTargetFrameworkComponent>()
            for (enumElement in values()) {
                map[enumElement.value] = enumElement
            }
            map
        }

        public fun parse(value: JsonNode): EngineEventTargetFrameworkComponent {
            // Text with no matching constant throws IOException. For example, "READER_VIEW" maps
            // to READER_VIEW, while "reader_view" throws because the match is case-sensitive.
            return valueMapper[value.asText()] ?: throw IOException("JsonParser: Unexpected enum value for EngineEventTargetFrameworkComponent: '${value}'")
        }
    }
}
