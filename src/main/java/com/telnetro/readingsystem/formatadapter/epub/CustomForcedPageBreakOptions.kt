/*
 * Holds three lists of forced page break rules and converts them to and from JSON. serialize
 * writes the lists as three array fields into an object the caller has already opened, and parse
 * reads them back, so the two calls form a round trip.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Custom rules for adjusting where forced page breaks occur.
 * @param breakAfterRules Rules that specify elements a forced page break should occur after.
 * @param breakBeforeRules Rules that specify elements a forced page break should occur before.
 * @param breakMarkersRules Rules that specify break marker elements.
 */
data class CustomForcedPageBreakOptions(
    val breakAfterRules: List<CustomForcedPageBreakOptionsRuleDef> = listOf(),
    val breakBeforeRules: List<CustomForcedPageBreakOptionsRuleDef> = listOf(),
    val breakMarkersRules: List<CustomForcedPageBreakOptionsRuleDef> = listOf()
) {
    
    /**
     * Writes all three arrays in a fixed order, even when a list is empty, so the output always
     * has all three keys; the caller must open the enclosing object before this call and close it
     * afterwards.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("breakAfterRules")
        generator.writeStartArray()
        breakAfterRules.forEach {
            // The object is opened and closed here because the rule's own serialize writes only
            // its field pairs, without braces.
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
        generator.writeFieldName("breakBeforeRules")
        generator.writeStartArray()
        breakBeforeRules.forEach {
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
        generator.writeFieldName("breakMarkersRules")
        generator.writeStartArray()
        breakMarkersRules.forEach {
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }
    
    companion object {
        
        fun parse(node: ObjectNode): CustomForcedPageBreakOptions {
            // Each key is looked up on its own, so key order in the input does not matter, and an
            // absent key yields an empty list, like the constructor defaults. Inside the lambdas
            // each node parameter shadows the outer one and names the current element.
            return CustomForcedPageBreakOptions(node.get("breakAfterRules")?.let { node ->
                node.map { node ->
                    if (node !is ObjectNode) {
                        // A single element that is not a JSON object, such as a string or a
                        // number, aborts the whole parse with an IOException.
                        throw IOException("JsonParser: Expected an object when parsing CustomForcedPageBreakOptionsRuleDef. Actual: $node")
                    }
                    CustomForcedPageBreakOptionsRuleDef.parse(node)
                }
            } ?: listOf(), node.get("breakBeforeRules")?.let { node ->
                node.map { node ->
                    if (node !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing CustomForcedPageBreakOptionsRuleDef. Actual: $node")
                    }
                    CustomForcedPageBreakOptionsRuleDef.parse(node)
                }
            } ?: listOf(), node.get("breakMarkersRules")?.let { node ->
                node.map { node ->
                    if (node !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing CustomForcedPageBreakOptionsRuleDef. Actual: $node")
                    }
                    CustomForcedPageBreakOptionsRuleDef.parse(node)
                }
            } ?: listOf())
        }
        
    }
    
}
