/*
 * Converts the publication's orientation to and from a JSON string, resolving incoming text
 * through a value-keyed lookup map built on first access.
 */
package com.telnetro.core.publication.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/** Describes the orientation of the publication */
enum class PublicationOrientation(val value: String) {
    LANDSCAPE("LANDSCAPE"),
    PORTRAIT("PORTRAIT"),
    AUTO("AUTO");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        private val valueMapper: Map<String, PublicationOrientation> by lazy {
            val map = HashMap<String, PublicationOrientation>()
            for (orientation in values()) {
                map[orientation.value] = orientation
            }

            map
        }

        @Throws(IOException::class)
        fun deserialize(node: JsonNode): PublicationOrientation {
            // The lookup is exact: "PORTRAIT" yields PORTRAIT, while "portrait" or " PORTRAIT"
            // finds nothing and falls through to the IOException.
            val result = valueMapper[node.asText()]
            if (result != null) {
                return result
            }

            throw IOException("JsonParser: Unexpected enum value for PublicationOrientation: '$node'")
        }
    }
}
