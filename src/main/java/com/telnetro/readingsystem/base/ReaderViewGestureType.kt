/*
 * Lists the two reader view gesture kinds and converts each to and from its JSON string. parse
 * looks the text up in a map from string to constant, built once on first use.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class ReaderViewGestureType(val value: String) {
    PAN_ZOOM("PAN_ZOOM"),
    SWIPE_NAVIGATION("SWIPE_NAVIGATION");

    fun serialize(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    companion object {

        /**
         * lazy builds the map on the first parse call, so later lookups go straight to the hash
         * map.
         */
        private val valueMapper by lazy {
            val map = HashMap<String, ReaderViewGestureType>()
            entries.forEach {
                map[it.value] = it
            }
            map
        }

        private fun getValueMap(): Map<String, ReaderViewGestureType> {
            return valueMapper
        }

        fun parse(node: JsonNode): ReaderViewGestureType {
            // Any node whose text matches no value, such as a number or an unknown string, finds
            // no entry in the map and throws IOException.
            return getValueMap()[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for ReaderViewGestureType: '${node}'")
        }
    }

}
