/*
 * Lists the two duration kinds a segment can have, FIXED or UNKNOWN, and converts them to and from
 * their JSON string form.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class SyncMediaSegmentDurationType(val value: String) {
    FIXED("FIXED"),
    UNKNOWN("UNKNOWN"),
    ;

    fun serialize(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    companion object {
        /**
         * Built once on first use, mapping each wire string to its constant, e.g. "FIXED" to
         * FIXED.
         */
        private val valueMapper: Map<String, SyncMediaSegmentDurationType> by lazy {
            val map = HashMap<String, SyncMediaSegmentDurationType>()
            for (i in SyncMediaSegmentDurationType.entries) {
                map[i.value] = i
            }
            map
        }
        fun parse(node: JsonNode): SyncMediaSegmentDurationType {
            // Any text not in the map, including a different case such as fixed, throws
            // IOException.
            return SyncMediaSegmentDurationType.valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaSegmentDurationType: '$node'")
        }
    }
}
