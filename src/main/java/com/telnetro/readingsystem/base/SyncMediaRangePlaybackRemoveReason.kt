package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * The reason why `syncMediaRangeRemoved` was sent for an engine event of type in the form of an
 * [EngineEventDataType.SYNC_MEDIA_RANGE_REMOVED]. Use `reason` field in the engine event data
 * to extract this token.
 */
enum class SyncMediaRangePlaybackRemoveReason(val value: String) {
    /**
     * The the media range playback is removed due to the sync media player seeking outside a playback range whose
     * seek konfiguration was `alwaysRemoveRange`
     */
    SEEK("SEEK"),

    /**
     * The media range playback was replaced by another.
     */
    RANGE_REPLACED("RANGE_REPLACED"),

    /**
     * The range was updated due to the reader view navigating away from the current visible document
     */
    READER_VIEW_SYNC("READER_VIEW_SYNC"),

    /**
     * When the Reading System's method `removeSyncMediaRangeData()` was called
     */
    APP_GENERATED("APP_GENERATED"),

    /**
     * When the current active media playback reached its end
     */
    END_REACHED("END_REACHED");

    /**
     * Emits only the bare string token; the caller must already have written the field name.
     */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        /**
         * Lazy so the lookup table is filled on the first parse call, after all constants exist.
         */
        private val valueMapper = lazy {
            HashMap<String, SyncMediaRangePlaybackRemoveReason>().also { mapper ->
                values().forEach {
                    mapper[it.value] = it
                }
            }
        }

        private val valueMap by valueMapper

        @Throws(IOException::class)
        fun parse(node: JsonNode): SyncMediaRangePlaybackRemoveReason {
            // Lookup is case-sensitive on the exact value string, so "seek" does not match SEEK.
            return valueMap[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for " +
                    "SyncMediaRangePlaybackRemoveReason: '${node}'")
        }
    }
}
