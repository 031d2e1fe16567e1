package com.telnetro.nativebridge.message.console

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Constant names are upper case but the wire values are lower case, for example WARN is sent and
 * parsed as "warn".
 */
enum class ConsoleNotificationLogType (
    val value: String,
) {
    /**
     * Info to be used for debugging purposes only.
     */
    DEBUG("debug"),

    /**
     * An error log
     */
    ERROR("error"),

    /**
     * An info log
     */
    INFO("info"),

    /**
     * A general log
     */
    LOG("log"),

    /**
     * An onerror log
     */
    ONERROR("onerror"),

    /**
     * A warning log
     */
    WARN("warn");

    fun serialize(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    companion object {
        /**
         * Keyed by the lower-case wire string, so parsing "WARN" fails while "warn" succeeds.
         */
        private val valueMapper: Map<String, ConsoleNotificationLogType> by lazy {
            val map = HashMap<String, ConsoleNotificationLogType>()
            for (value in values()) {
                map[value.value] = value
            }
            map
        }

        /**
         * Matching is exact and case-sensitive; an unknown value raises IOException quoting the
         * raw node.
         */
        fun parse(node: JsonNode): ConsoleNotificationLogType {
            return this.valueMapper[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for ConsoleNotificationLogType: '$node'")
        }
    }
}
