/*
 * Maps the two scroll-event kinds to and from their camelCase wire strings. serialize writes the
 * constant's string, and parse resolves incoming text through a lazily built lookup table.
 */
package com.telnetro.nativebridge.message.view

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 *
 * Describes the type of scroll event notification.
 *
 * Variants:
 * - [RENDERER_SCROLL_CANCELED]
 * - [RENDERER_SCROLL_STARTED]
 */
public enum class ViewRendererScrollEventNotificationEventType(public val `value`: String) {
    RENDERER_SCROLL_CANCELED("rendererScrollCanceled"),
    RENDERER_SCROLL_STARTED("rendererScrollStarted");

    public fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    public companion object {
        /**
         * Built on first access from every constant's value, so adding a constant needs no change
         * here. Lookups are exact and case-sensitive.
         */
        private val valueMapper: Map<String, ViewRendererScrollEventNotificationEventType> by lazy {
            val map = HashMap<String, ViewRendererScrollEventNotificationEventType>()
            for (item in ViewRendererScrollEventNotificationEventType.values()) {
                map[item.value] = item
            }
            map
        }

        public fun parse(node: JsonNode): ViewRendererScrollEventNotificationEventType {
            // asText turns a non-text node into text, for example a number 3 becomes "3" and an
            // object becomes an empty string. Neither matches a value, so such input reaches the
            // IOException.
            val type = valueMapper[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for ViewRendererScrollEventNotificationEventType: '${node}'")

            return type
        }
    }
}
