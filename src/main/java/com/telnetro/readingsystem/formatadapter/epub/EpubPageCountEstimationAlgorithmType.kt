/*
 * Converts the page count algorithm kind to and from the plain JSON string held in its value.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class EpubPageCountEstimationAlgorithmType(public val `value`: String) {
    FILE_SIZE("FILE_SIZE"),
    CHARACTERS("CHARACTERS"),
    ;

    @Throws(IOException::class)
    public fun serialize(generator: JsonGenerator): Unit {
        generator.writeString(value)
    }

    public companion object {
        /**
         * Built on first use from every entry and keyed by the exact wire string, so lookups are
         * case-sensitive.
         */
        private val valueMapper: Map<String, EpubPageCountEstimationAlgorithmType> by lazy {
            buildMap {
                EpubPageCountEstimationAlgorithmType.entries.forEach {
                    put(it.value, it)
                }
            }
        }

        /**
         * Any node kind is read through asText, so a number node 1 becomes "1", matches no entry
         * and throws IOException, as "file_size" also does.
         */
        @Throws(IOException::class)
        public fun parse(node: JsonNode): EpubPageCountEstimationAlgorithmType =
            valueMapper[node.asText()] ?: throw IOException(
                "JsonParser: Unexpected enum value for EpubPageCountEstimationAlgorithmType: '$node'",
            )
    }
}
