/*
 * Maps a wait behavior to and from its JSON string form: serialize writes the constant's value,
 * and parse looks up the node's text in a map built from every constant.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class SyncMediaReaderViewSynchronizationWaitBehavior(val value: String) {
    WAIT_OUTSIDE_ADJACENT("WAIT_OUTSIDE_ADJACENT"),

    WAIT_OUTSIDE_VISIBLE("WAIT_OUTSIDE_VISIBLE"),

    DONT_WAIT("DONT_WAIT");

    fun serialize(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    companion object {
        /**
         * Built once on the first parse; each key is a constant's value string.
         */
        private val valueMapper by lazy {
            val valueMapper = HashMap<String, SyncMediaReaderViewSynchronizationWaitBehavior>()
            for (value in values()) {
                valueMapper[value.value] = value
            }

            valueMapper
        }

        fun parse(node: JsonNode): SyncMediaReaderViewSynchronizationWaitBehavior {
            // Text that matches no constant throws IOException quoting the node.
            return valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaReaderViewSynchronizationWaitBehavior: '$node'")
        }
    }
}
