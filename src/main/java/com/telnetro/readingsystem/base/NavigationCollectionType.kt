/*
 * Names the kinds of navigation collection and converts each one to and from a JSON string equal
 * to its constant name.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class NavigationCollectionType(val value: String) {
    TOC("TOC"),
    PAGE_LIST("PAGE_LIST"),
    LANDMARKS("LANDMARKS"),
    CUSTOM("CUSTOM"),
    LIST_OF_AUDIO_CLIPS("LIST_OF_AUDIO_CLIPS"),
    LIST_OF_ILLUSTRATIONS("LIST_OF_ILLUSTRATIONS"),
    LIST_OF_TABLES("LIST_OF_TABLES"),
    LIST_OF_VIDEO_CLIPS("LIST_OF_VIDEO_CLIPS");

    companion object {
        /**
         * The map is filled from values(), so a newly added constant becomes parseable without any
         * other change.
         */
        private val valueMapper: HashMap<String, NavigationCollectionType> by lazy {
            val map = HashMap<String, NavigationCollectionType>()
            NavigationCollectionType.values().forEach { value ->
                map[value.value] = value
            }
            map
        }
        fun parse(node: JsonNode): NavigationCollectionType {
            // A string that is not in the map throws IOException, and the message quotes the raw
            // node.
            return valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for NavigationCollectionType: '$node'")
        }
    }

    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }
}
