/*
 * Groups penalizer rules under three lists, fragmentation, orphans and widows, and converts them
 * to and from JSON. parse reads each list from an array field of the given node, building every
 * entry through CustomCssValuePenalizerRule.parse, and serialize writes all three arrays back with
 * each rule inside its own object. A field missing from the input gives an empty list, and
 * serialize always writes all three fields, even when a list is empty.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

data class CustomCssValuePenalizerOptions(
    val fragmentation: List<CustomCssValuePenalizerRule> = listOf(),
    val orphans: List<CustomCssValuePenalizerRule> = listOf(),
    val widows: List<CustomCssValuePenalizerRule> = listOf()
) {
    companion object {
        fun parse(node: ObjectNode): CustomCssValuePenalizerOptions {
            val fragmentationNodes = node.get("fragmentation")
            // An absent field gives an empty list. A JSON null or a scalar iterates as no elements
            // and also gives an empty list. Any element that is not an object, as in [1], fails
            // the whole parse with IOException.
            val fragmentation = if (fragmentationNodes == null) listOf()
            else fragmentationNodes.map { node ->
                if (node !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing CustomCssValuePenalizerRule. Actual: $node")
                CustomCssValuePenalizerRule.parse(node)
            }

            val orphansNodes = node.get("orphans")
            val orphans = if (orphansNodes == null) listOf()
            else orphansNodes.map { node ->
                if (node !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing CustomCssValuePenalizerRule. Actual: $node")
                CustomCssValuePenalizerRule.parse(node)
            }

            val widowsNodes = node.get("widows")
            val widows = if (widowsNodes == null) listOf()
            else widowsNodes.map { node ->
                if (node !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing CustomCssValuePenalizerRule. Actual: $node")
                CustomCssValuePenalizerRule.parse(node)
            }

            return CustomCssValuePenalizerOptions(
                fragmentation = fragmentation,
                orphans = orphans,
                widows = widows
            )
        }
    }

    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("fragmentation")
        generator.writeStartArray()
        // Each rule writes only its own fields, so the object braces are opened and closed here
        // around every one.
        fragmentation.forEach { rule ->
            generator.writeStartObject()
            rule.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()

        generator.writeFieldName("orphans")
        generator.writeStartArray()
        orphans.forEach { rule ->
            generator.writeStartObject()
            rule.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()

        generator.writeFieldName("widows")
        generator.writeStartArray()
        widows.forEach { rule ->
            generator.writeStartObject()
            rule.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()

    }

}
