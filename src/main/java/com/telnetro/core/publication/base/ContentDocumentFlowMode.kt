/*
 * Converts a content document's flow mode to and from a JSON string. serialize writes the
 * constant's value, and deserialize looks the node's text up in a map keyed by value, throwing
 * IOException when nothing matches.
 */
package com.telnetro.core.publication.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/** Describes the flow mode of a content document */
enum class ContentDocumentFlowMode(val value: String) {
    PAGINATED("PAGINATED"),
    SCROLLED_CONTINUOUS("SCROLLED_CONTINUOUS"),
    SCROLLED_DOC("SCROLLED_DOC"),
    AUTO("AUTO");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        private val valueMapper: Map<String, ContentDocumentFlowMode> by lazy {
            val map = HashMap<String, ContentDocumentFlowMode>()
            for (mode in values()) {
                map[mode.value] = mode
            }

            map
        }

        @Throws(IOException::class)
        fun deserialize(node: JsonNode): ContentDocumentFlowMode {
            // The match is exact and case-sensitive: text "PAGINATED" yields PAGINATED, while
            // "paginated" finds nothing and reaches the throw below.
            val result = valueMapper[node.asText()]
            if (result != null) {
                return result
            }

            throw IOException("JsonParser: Unexpected enum value for ContentDocumentFlowMode: '$node'")
        }
    }
}
