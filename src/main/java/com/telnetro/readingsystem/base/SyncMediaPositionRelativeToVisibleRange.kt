/*
 * Maps each position constant to its JSON string in both directions: serialize writes the
 * constant's value, and parse looks the node's text up in a table keyed by those same values, so
 * output from serialize parses back to the same constant.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class SyncMediaPositionRelativeToVisibleRange(val value: String) {
    VISIBLE("VISIBLE"),
    NEXT("NEXT"),
    PREVIOUS("PREVIOUS"),
    AFTER_NEXT("AFTER_NEXT"),
    BEFORE_PREVIOUS("BEFORE_PREVIOUS"),

    /**
     * The sync media timeline position was at a document that does not exist in the publication spine
     */
    NO_MATCHING_DOCUMENT("NO_MATCHING_DOCUMENT");


    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        /**
         * The table is built on first use by parse, and a duplicate value would let the later
         * constant overwrite the earlier one.
         */
        private val valueMapper = lazy {
           HashMap<String, SyncMediaPositionRelativeToVisibleRange>().also { mapper ->
                values().forEach {
                    mapper[it.value] = it
                }
            }
        }

        private val valueMap by valueMapper

        @Throws(IOException::class)
        fun parse(node: JsonNode): SyncMediaPositionRelativeToVisibleRange {
            return valueMap[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for " +
                    "SyncMediaPositionRelativeToVisibleRange: '${node}'")
        }
    }
}
