package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * An indication as to how something has been synchronized.
 * The value can be one of the following:
 * - `READER_VIEW_GOTO` (the reader view was sent to a position)
 * - `READER_VIEW_NEXT` (the reader view was sent to the next document)
 * - `READER_VIEW_PREVIOUS` (the reader view was sent to the previous document)
 * - `SYNC_MEDIA_SEEK` (the sync media player was seeked)
 */
enum class SyncMediaReaderViewSynchronizationMethod(val value: String) {
    /**
     * The string values must stay identical to the tokens listed in the type comment, since parse
     * matches them exactly.
     */
    READER_VIEW_GOTO("READER_VIEW_GOTO"),
    READER_VIEW_NEXT("READER_VIEW_NEXT"),
    READER_VIEW_PREVIOUS("READER_VIEW_PREVIOUS"),
    SYNC_MEDIA_SEEK("SYNC_MEDIA_SEEK");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        /**
         * Built lazily on first parse; later calls reuse the same map.
         */
        private val valueMapper = lazy {
           HashMap<String, SyncMediaReaderViewSynchronizationMethod>().also { mapper ->
                values().forEach {
                    mapper[it.value] = it
                }
            }
        }

        private val valueMap by valueMapper

        @Throws(IOException::class)
        fun parse(node: JsonNode): SyncMediaReaderViewSynchronizationMethod {
            // Unknown or non-text input throws, so callers receive either a valid constant or an
            // IOException, never null.
            return valueMap[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for " +
                    "SyncMediaReaderViewSynchronizationMethod: '${node}'")
        }
    }
}
