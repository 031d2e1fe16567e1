/*
 * Maps the five generic font-family keywords to enum constants and converts them to and from JSON
 * strings: serialize writes a constant's text, and parse looks a node's text up in a map built
 * from those same texts.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import java.util.HashMap

enum class PublicationStyleOptionsDefaultFontFamily(val value: String) {
    CURSIVE("cursive"),
    FANTASY("fantasy"),
    MONOSPACE("monospace"),
    SANS_SERIF("sans-serif"),
    SERIF("serif");

    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        /**
         * Built once, on first use, from each constant's text, so a new constant is picked up by
         * parse without any change here.
         */
        private val valueMapper: Map<String, PublicationStyleOptionsDefaultFontFamily> by lazy {
            val valueMapper = HashMap<String, PublicationStyleOptionsDefaultFontFamily>()
            PublicationStyleOptionsDefaultFontFamily.values().forEach { valueMapper[it.value] = it }
            valueMapper
        }

        fun parse(node: JsonNode): PublicationStyleOptionsDefaultFontFamily {
            // The lookup is exact: "sans-serif" gives SANS_SERIF, while "Sans-Serif" or any other
            // unknown text throws IOException.
            return valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for PublicationStyleOptionsDefaultFontFamily: '$node'")
        }
    }
}
