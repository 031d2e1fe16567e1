/*
 * Names three length units and converts them to and from JSON strings. serialize writes the unit's
 * name, and parse accepts only exact, case-sensitive names, throwing IOException otherwise.
 */
package com.telnetro.core.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

/**
 * Represents the possible measurement units that can be used for length dimensions.
 */
enum class LengthUnit(val value: String) {
    CSS_PIXELS("CSS_PIXELS"), PERCENT("PERCENT"), DEVICE_PIXELS("DEVICE_PIXELS"),
    ; fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        /**
         * Built on first access and reused for every later parse.
         */
        private val valueMapper: Map<String, LengthUnit> by lazy {
            values().associateBy { it.value }
        }

        fun parse(node: JsonNode): LengthUnit {
            return valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for LengthUnit: '$node'")
        }
    }
}
