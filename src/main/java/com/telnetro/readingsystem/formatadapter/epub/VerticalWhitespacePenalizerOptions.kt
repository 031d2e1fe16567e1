package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options for the vertical whitespace penalizer strategy.
 *
 * @property stops They control how different levels of vertical whitespace should be penalized. Defaults to an empty list.
 */
data class VerticalWhitespacePenalizerOptions(
    val stops: List<VerticalWhiteSpacePenaltyStop> = emptyList()
) {
    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): VerticalWhitespacePenalizerOptions {
            // A missing or null "stops" yields an empty list; every element must be a JSON object
            // or parsing fails with an IOException.
            return VerticalWhitespacePenalizerOptions(
            stops = node.get("stops")?.map { node -> if (node !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing VerticalWhiteSpacePenaltyStop. Actual: ${node}") else VerticalWhiteSpacePenaltyStop.parse(node) } ?: emptyList()
            )
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // Writes only the field and its value, so the caller must already have opened the
        // enclosing object.
        generator.writeFieldName("stops")
        generator.writeStartArray()
        // Each stop writes its own fields; the braces around them are written here.
        for (stopsItem in stops) {
        generator.writeStartObject()
        stopsItem.serialize(generator)
        generator.writeEndObject()
        }
        generator.writeEndArray()
    }
}
