/*
 * Lists the node kinds and writes each as its integer code. parse maps a code back to its constant
 * through a lazily built map.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class EngineEventTargetNodeType(public val value: Int) {
    `UNKNOWN`(0),
    `XML_ELEMENT`(1),
    `SYNC_MEDIA_XML_ELEMENT`(101);

    public fun serialize(generator: JsonGenerator) {
        generator.writeNumber(value)
    }

    public companion object {
        private val valueMapper: Map<Int, EngineEventTargetNodeType> by lazy {
            val map = HashMap<Int, EngineEventTargetNodeType>()
            for (enumElement in values()) {
                map[enumElement.value] = enumElement
            }
            map
        }

        public fun parse(value: JsonNode): EngineEventTargetNodeType {
            // The node is read with asInt, so a value of 101 gives SYNC_MEDIA_XML_ELEMENT and an
            // unmapped code such as 2 throws IOException.
            return valueMapper[value.asInt()] ?: throw IOException("JsonParser: Unexpected enum value for EngineEventTargetNodeType: '${value}'")
        }
    }
}
