package com.telnetro.core.io.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Grouping of various occurrences of a [MediaType].
 *
 * @property FONT A group representing all font resources, such as WOFF, WOFF2, OpenType and TrueType fonts.
 * @property IMAGE A group representing all image resources, such as SVG, PNG, JPEG, BMP and GIF.
 * @property VIDEO A group representing all video resources, such as WebM and MP4.
 * @property AUDIO A group representing all audio resources, such as AAC, Mpeg, Mp4, Ogg, WebM and Wav.
 */
enum class MediaTypeCategory(val value: String) {
    FONT("font/*"),
    /**
     * The values are wildcard patterns, and parse accepts only these literal strings, never a
     * concrete media type.
     */
    IMAGE("image/*"),
    VIDEO("video/*"),
    AUDIO("audio/*");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        // Maps each serialized value to its enum constant.
        private val valueMapper: Map<String, MediaTypeCategory> by lazy {
            val map = HashMap<String, MediaTypeCategory>()
            for (category in values()) {
                map[category.value] = category
            }
            map
        }

        @Throws(IOException::class)
        fun parse(node: JsonNode): MediaTypeCategory {
            // Any string other than the four patterns, including "image/png", throws IOException.
            return valueMapper[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for MediaTypeCategory: '$node'")
        }
    }
}
