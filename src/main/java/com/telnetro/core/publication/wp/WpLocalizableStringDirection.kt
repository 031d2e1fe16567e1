/*
 * Maps the JSON direction strings to enum constants and back. Deserialize looks up a node's text
 * in a lazily built map from each constant's value and throws IOException for anything else. The
 * match is exact, so "LTR" fails while "ltr" succeeds. Serialize writes the value string.
 */
package com.telnetro.core.publication.wp

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import java.util.HashMap

enum class WpLocalizableStringDirection(val value: String) {
    LTR("ltr"),
    RTL("rtl");

    companion object {
        /**
         * The map is built on first use and then shared, and the default by lazy initialization is
         * synchronized.
         */
        private val valueMapper by lazy {
            val mapper = HashMap<String, WpLocalizableStringDirection>()
            for (current in WpLocalizableStringDirection.values()) {
                mapper[current.value] = current
            }
            mapper
        }

        @Throws(IOException::class)
        fun deserialize(node: JsonNode): WpLocalizableStringDirection {
            return valueMapper[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for WpLocalizableStringDirection: '$node'")
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }
}
