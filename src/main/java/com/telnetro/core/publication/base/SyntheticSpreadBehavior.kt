package com.telnetro.core.publication.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Describes if a spread should be rendered in order to split a pre-paginated document into a double page spread
 *
 * @property NONE The pre-paginated document should not be split into a spread
 * @property LANDSCAPE The pre-paginated document should be split into a spread in landscape orientation
 * @property BOTH The pre-paginated document should be split into a spread in both portrait and landscape orientation
 */
enum class SyntheticSpreadBehavior(val value: String) {
    NONE("NONE"),
    LANDSCAPE("LANDSCAPE"),
    BOTH("BOTH"),
    AUTO("AUTO");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        private val valueMapper: Map<String, SyntheticSpreadBehavior> by lazy {
            val map = HashMap<String, SyntheticSpreadBehavior>()
            for (behavior in values()) {
                map[behavior.value] = behavior
            }

            map
        }

        @Throws(IOException::class)
        fun deserialize(node: JsonNode): SyntheticSpreadBehavior {
            val result = valueMapper[node.asText()]
            if (result != null) {
                return result
            }

            throw IOException("JsonParser: Unexpected enum value for SyntheticSpreadBehavior: '$node'")
        }
    }
}
