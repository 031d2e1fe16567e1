/*
 * Converts a content document's layout to and from a JSON string, with deserialize resolving text
 * through a value-keyed map that is built on first use.
 */
package com.telnetro.core.publication.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/** Describes the content layout of a content document */
enum class ContentDocumentLayout(val value: String) {
    REFLOWABLE("REFLOWABLE"),
    PRE_PAGINATED("PRE_PAGINATED");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        /**
         * Uses Kotlin's default synchronized lazy mode, so concurrent first calls share one filled
         * map. Each value is distinct, so every key names exactly one constant.
         */
        private val valueMapper: Map<String, ContentDocumentLayout> by lazy {
            val map = HashMap<String, ContentDocumentLayout>()
            for (mode in values()) {
                map[mode.value] = mode
            }

            map
        }

        @Throws(IOException::class)
        fun deserialize(node: JsonNode): ContentDocumentLayout {
            val result = valueMapper[node.asText()]
            if (result != null) {
                return result
            }

            throw IOException("JsonParser: Unexpected enum value for ContentDocumentLayout: '$node'")
        }
    }
}
