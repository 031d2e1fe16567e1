package com.telnetro.nativebridge.message.common

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Type of web client location
 */
enum class WebClientLocationType (
    val value: String,
) {
    /**
     * A location that is described by a complete locator, pointing at a specific position in the publication
     */
    LOCATOR("LOCATOR"),

    /**
     * A location that is defined by a navigation item.
     */
    NAVIGATION_ITEM("NAVIGATION_ITEM");

    fun serialize(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    companion object {
        /**
         * Built once on first use, keyed by the wire string rather than the enum name, so parsing
         * does not rely on valueOf and its exception.
         */
        private val valueMapper: Map<String, WebClientLocationType> by lazy {
            val map = HashMap<String, WebClientLocationType>()
            for (value in values()) {
                map[value.value] = value
            }
            map
        }

        /**
         * Any node is accepted and read as text; an unknown string, or a non-text node whose text
         * matches no value, raises IOException quoting the raw node.
         */
        fun parse(node: JsonNode): WebClientLocationType {
            return this.valueMapper[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for WebClientLocationType: '$node'")
        }
    }
}
