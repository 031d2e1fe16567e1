/*
 * Lists the error kinds a sync media player reports, each paired with the string used for it in
 * JSON. serialize writes that string, and parse maps a node's text back to a constant through a
 * lookup table built lazily.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

public enum class SyncMediaPlayerErrorType(public val value: String) {
    /**
     * The audio player has been destroyed.
     */
    AUDIO_PLAYER_DESTROYED("AUDIO_PLAYER_DESTROYED"),

    /**
     * Media is not supported.
     */
    MEDIA_NOT_SUPPORTED("MEDIA_NOT_SUPPORTED"),

    /**
     * Playback of the given media is not allowed.
     */
    PLAYBACK_NOT_ALLOWED("PLAYBACK_NOT_ALLOWED"),

    /**
     * Media failed to load.
     */
    MEDIA_LOAD_ERROR("MEDIA_LOAD_ERROR"),

    /**
     * Unknown error.
     */
    UNKNOWN_ERROR("UNKNOWN_ERROR"),
    ;

    @Throws(IOException::class)
    public fun serialize(generator: JsonGenerator): Unit {
        generator.writeString(this.value)
    }

    public companion object {
        /**
         * Built on the first parse, this table is keyed by each value string rather than by the
         * constant name; the two happen to match for every constant.
         */
        private val valueMapper: Map<String, SyncMediaPlayerErrorType> by lazy { 
            val map = HashMap<String, SyncMediaPlayerErrorType>()
            SyncMediaPlayerErrorType.values().forEach { enumValue -> 
                map[enumValue.value] = enumValue
            }
            map
        }

        @Throws(IOException::class)
        public fun parse(node: JsonNode): SyncMediaPlayerErrorType {
            // Matching is exact and case-sensitive, so "unknown_error" throws IOException instead
            // of falling back to UNKNOWN_ERROR.
            return valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaPlayerErrorType: '" + node + "'")
        }
    }
}
