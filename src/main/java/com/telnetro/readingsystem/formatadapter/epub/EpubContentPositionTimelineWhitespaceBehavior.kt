/*
 * Names the three ways whitespace can be treated in a content position timeline and maps each to
 * and from a JSON string equal to its name.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * How whitespace is treated in a content position timeline.
 */
public enum class EpubContentPositionTimelineWhitespaceBehavior(
    public val `value`: kotlin.String
) {
    COLLAPSE(value = "COLLAPSE"),

    PRESERVE(value = "PRESERVE"),

    IGNORE(value = "IGNORE");

    public fun serialize(generator: JsonGenerator) {
        generator.writeString(this.value)
    }
    public companion object {
        /**
         * Built lazily, on the first parse, keyed by each constant's value string.
         */
        private val valueMapper: kotlin.collections.Map<kotlin.String, com.telnetro.readingsystem.formatadapter.epub.EpubContentPositionTimelineWhitespaceBehavior> by lazy {
            EpubContentPositionTimelineWhitespaceBehavior.values().associateBy { it.value }
        }
        /**
         * Compares the node's asText result exactly, including case. Any text that matches none of
         * the three values, such as "collapse", throws an IOException that quotes the node.
         */
        public fun parse(node: JsonNode): EpubContentPositionTimelineWhitespaceBehavior = valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for EpubContentPositionTimelineWhitespaceBehavior: '$node'")
    }
}
