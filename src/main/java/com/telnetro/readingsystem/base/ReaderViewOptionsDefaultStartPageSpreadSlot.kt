/*
 * Defines the three allowed values for the default start page spread slot, each tied to the exact
 * JSON string it is written as and read from. serialize writes that string, and parse looks the
 * node's text up in a lazily built map from string to constant.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class ReaderViewOptionsDefaultStartPageSpreadSlot(val value: String) {
        AUTO("AUTO"),
    LEFT("LEFT"),
    RIGHT("RIGHT");

    
    

    @Throws(IOException::class)
    fun serialize (generator: JsonGenerator) {
        generator.writeString(value)
    }

    
    companion object {

        /**
         * Built once, on the first parse call, from every constant's value; entries with the same
         * value would overwrite each other.
         */
        private val valueMapper by lazy {
            val valueMapper = HashMap<String, ReaderViewOptionsDefaultStartPageSpreadSlot>()
            for (enumValue in ReaderViewOptionsDefaultStartPageSpreadSlot.values()) {
                valueMapper[enumValue.value] = enumValue
            }

            valueMapper
        }

        private fun valueMap(): Map<String, ReaderViewOptionsDefaultStartPageSpreadSlot> {
            return this.valueMapper
        }

        @Throws(IOException::class)
        fun parse (node: JsonNode): ReaderViewOptionsDefaultStartPageSpreadSlot {
            // Matching is exact and case-sensitive, so "auto" or a missing value throws
            // IOException rather than giving AUTO.
            return valueMap()[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for ReaderViewOptionsDefaultStartPageSpreadSlot: '$node'")
        }
    }
}
