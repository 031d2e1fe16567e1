/*
 * Holds three lists of element penalty rules, under the keys fragmentation, orphans and widows,
 * and converts them to and from JSON. parse handles each key the same way: a missing key gives an
 * empty list, and each array element must be an object that CustomElementPenalizerRule.parse then
 * reads. serialize writes the three arrays in that fixed order inside an object the caller has
 * opened. It wraps each rule in its own braces because the rule writes only its fields.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class CustomElementPenalizerOptions(
    val fragmentation: List<CustomElementPenalizerRule> = emptyList(),
    val orphans: List<CustomElementPenalizerRule> = emptyList(),
    val widows: List<CustomElementPenalizerRule> = emptyList()
) {
    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): CustomElementPenalizerOptions {
            return CustomElementPenalizerOptions(
                node.get("fragmentation")?.map {
                    // The whole parse fails with IOException at the first element that is not an
                    // object, and the rules already read are discarded.
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerRule. Actual: $it")
                    }

                    CustomElementPenalizerRule.parse(it)
                } ?: emptyList(),
                node.get("orphans")?.map {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerRule. Actual: $it")
                    }

                    CustomElementPenalizerRule.parse(it)
                } ?: emptyList(),
                node.get("widows")?.map {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerRule. Actual: $it")
                    }

                    CustomElementPenalizerRule.parse(it)
                } ?: emptyList()
            )
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // All three arrays are written even when empty, so input holding only a widows array
        // serializes back with fragmentation and orphans as empty arrays before it.
        generator.writeFieldName("fragmentation")
        generator.writeStartArray()
        fragmentation.forEach {
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()

        generator.writeFieldName("orphans")
        generator.writeStartArray()
        orphans.forEach {
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()

        generator.writeFieldName("widows")
        generator.writeStartArray()
        widows.forEach {
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }
}
