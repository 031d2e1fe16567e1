/*
 * Names the two overflow strategies and maps each one to and from a JSON string equal to its name.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * The strategy for handling content that overflows.
 */
public enum class EpubContentOverflowStrategy(
    public val `value`: kotlin.String
) {
    SCALE(value = "SCALE"),

    SCROLL(value = "SCROLL");

    public fun serialize(generator: JsonGenerator) {
        generator.writeString(this.value)
    }
    public companion object {
        /**
         * Built once, on the first parse, as a map from each value string to its constant.
         */
        private val valueMapper: kotlin.collections.Map<kotlin.String, com.telnetro.readingsystem.formatadapter.epub.EpubContentOverflowStrategy> by lazy {
            EpubContentOverflowStrategy.values().associateBy { it.value }
        }
        /**
         * Matching is exact and case-sensitive. An input such as "scale" finds no entry and throws
         * an IOException that quotes the node.
         */
        public fun parse(node: JsonNode): EpubContentOverflowStrategy = valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for EpubContentOverflowStrategy: '$node'")
    }
}
