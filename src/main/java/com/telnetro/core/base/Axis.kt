/*
 * Maps the two axis names to and from JSON strings. serialize writes the name as a bare string
 * value. parse looks up the node's text in a lazily built name table and throws IOException for
 * any other text, including a different case.
 */
package com.telnetro.core.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

/**
 * Represents one of the axes in a coordinate system.
 */
enum class Axis(val value: String) {
    X("X"), Y("Y"),
    ; fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        private val valueMapper: Map<String, Axis> by lazy {
            values().associateBy { it.value }
        }

        fun parse(node: JsonNode): Axis {
            return valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for Axis: '$node'")
        }
    }
}
