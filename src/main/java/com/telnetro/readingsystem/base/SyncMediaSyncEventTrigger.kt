/*
 * Maps each trigger constant to the exact string used in JSON and back. parse looks the node's
 * text up in a lazily built table of every constant's value, and serialize writes that same string
 * as a bare value, so the caller must write any field name first.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class SyncMediaSyncEventTrigger(val value: String) {
    READER_VIEW_SCROLL("READER_VIEW_SCROLL"),
    READER_VIEW_NAVIGATION("READER_VIEW_NAVIGATION"),
    SYNC_MEDIA_SEEK("SYNC_MEDIA_SEEK"),
    SYNC_MEDIA_PLAYBACK("SYNC_MEDIA_PLAYBACK");

    companion object {
        private val valueMapper: Map<String, SyncMediaSyncEventTrigger> by lazy {
            val map = HashMap<String, SyncMediaSyncEventTrigger>()
            values().forEach { map[it.value] = it }
            map
        }

        private fun getValueMap(): Map<String, SyncMediaSyncEventTrigger> {
            return valueMapper
        }

        @Throws(IOException::class)
        fun parse(node: JsonNode): SyncMediaSyncEventTrigger {
            // An unknown or non-text value throws IOException instead of returning null.
            return getValueMap()[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaSyncEventTrigger: '$node'")
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }
}
