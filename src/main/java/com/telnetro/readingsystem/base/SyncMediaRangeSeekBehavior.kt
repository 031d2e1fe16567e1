package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * The behavior that controls what should happen to the playback range if the sync media player
 * starts playing a media item that is not contained in the playback range.
 * If this happens, and the playback range is still playable, it means that the audio has
 * been scrubbed to another position outside of the playback range. The range seek behavior
 * lets you control what should happen to the playback range in this scenario.
 */
enum class SyncMediaRangeSeekBehavior(val value: String) {
    /**
     * Always removes the range playback completely.
     */
    ALWAYS_REMOVE_RANGE("ALWAYS_REMOVE_RANGE"),

    /**
     * Removes the playback range only if the audio is seeked outside the media range.
     */
    REMOVE_IF_OUTSIDE_RANGE("REMOVE_IF_OUTSIDE_RANGE"),

    /**
     * Clamps the player audio position to the playback ranges start and end position. If
     * the audio has been scrubbed backwards, the audio is clamped to the start position, and
     * if the audio has been fast-forwarded, the audio is clamped to the end position.
     */
    CLAMP_TO_RANGE("CLAMP_TO_RANGE");

    /**
     * Emits only the bare string token; the caller must already have written the field name.
     */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        /**
         * Lazy so the table is built once, on first parse, after every constant is initialized.
         */
        private val valueMapper = lazy {
           HashMap<String, SyncMediaRangeSeekBehavior>().also { mapper ->
                values().forEach {
                    mapper[it.value] = it
                }
            }
        }

        private val valueMap by valueMapper

        @Throws(IOException::class)
        fun parse(node: JsonNode): SyncMediaRangeSeekBehavior {
            // Any text not equal to a value string, including a JSON null, which asText() renders
            // as "null", fails with an IOException instead of returning a default.
            return valueMap[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for " +
                    "SyncMediaRangeSeekBehavior: '${node}'")
        }
    }
}
