/*
 * Names the kind of event target object and writes it as its string value. parse reads it back
 * through a lazily built map and throws IOException on unknown text.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class EngineEventTargetObjectType(public val value: String) {
    `ENGINE_EVENT_TARGET`("ENGINE_EVENT_TARGET"),
    `SYNC_MEDIA_SEGMENT_TARGET`("SYNC_MEDIA_SEGMENT_TARGET");

    public fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    public companion object {
        private val valueMapper: Map<String, EngineEventTargetObjectType> by lazy {
            val map = HashMap<String, EngineEventTargetObjectType>()
            for (enumElement in values()) {
                map[enumElement.value] = enumElement
            }
            map
        }

        public fun parse(value: JsonNode): EngineEventTargetObjectType {
            // The match is exact, so "SYNC_MEDIA_SEGMENT_TARGET" maps to its constant while any
            // other spelling throws.
            return valueMapper[value.asText()] ?: throw IOException("JsonParser: Unexpected enum value for EngineEventTargetObjectType: '${value}'")
        }
    }
}
