/*
 * Maps each event state to a fixed string, writes it as a JSON string, and reads it back from a
 * JSON node.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class ReaderDocumentEventState(val value: String) {
    NOT_PROCESSED("NOT_PROCESSED"),
    PROCESSED("PROCESSED"),
    DEFAULT_PREVENTED("DEFAULT_PREVENTED");

    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        /**
         * Built once, on the first parse. The keys are the value strings, so lookup matches the
         * exact text, case included.
         */
        private val valueMapper: Map<String,ReaderDocumentEventState>  by lazy {
            val map = HashMap<String,ReaderDocumentEventState>()
            for (enum in values()) {
                map[enum.value] = enum
            }
            map
        }
        fun parse(node: JsonNode): ReaderDocumentEventState {
            val value = valueMapper[node.asText()]
            // A string with no match, such as a lowercase "processed", throws IOException instead
            // of falling back to a default.
            if (value === null) {
                throw IOException("JsonParser: Unexpected enum value for ReaderDocumentEventState: '${node}'")
            }
            return value
        }
    }
}
