/*
 * Names two section break positions and converts each to and from its JSON string.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class SectionBreakPosition(
    val value: String
) {
    BEFORE(value = "BEFORE"), AFTER(value = "AFTER");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // Writes only a bare string, so the caller must already have written the field name.
        generator.writeString(this.value)
    }

    companion object {
        /**
         * Built once on first use and keyed by each constant's value; lookup is exact and
         * case-sensitive, so "after" throws.
         */
        private val valueMapper: Map<String, SectionBreakPosition> by lazy {
            val mapper = mutableMapOf<String, SectionBreakPosition>()
            values().forEach {
                mapper[it.value] = it
            }

            return@lazy mapper;
        }

        @Throws(IOException::class)
        fun parse(node: JsonNode): SectionBreakPosition {
            return valueMapper[node.asText()] ?: throw IOException("JsonParser: " +
                "Unexpected enum value for SectionBreakPosition: '${node}'")
        }
    }
}
