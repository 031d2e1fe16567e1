package com.telnetro.core.publication.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Describes if the current page is part of a double page spread or not
 *
 * @property LEFT The page should be placed in the left slot if the page is part of a double page spread
 * @property RIGHT The page should be placed in the right slot if the page is part of a double page spread
 * @property CENTER The page should be placed in the entire spread if the page is part of a double page spread
 */
enum class PageSpreadSlot(val value: String) {
    LEFT("LEFT"),
    RIGHT("RIGHT"),
    CENTER("CENTER"),
    AUTO("AUTO");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        private val valueMapper: Map<String, PageSpreadSlot> by lazy {
            val map = HashMap<String, PageSpreadSlot>()
            for (slot in values()) {
                map[slot.value] = slot
            }

            map
        }

        @Throws(IOException::class)
        fun deserialize(node: JsonNode): PageSpreadSlot {
            val result = valueMapper[node.asText()]
            if (result != null) {
                return result
            }

            throw IOException("JsonParser: Unexpected enum value for PageSpreadSlot: '$node'")
        }
    }
}
