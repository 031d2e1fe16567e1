/*
 * Converts a list of orphan text pattern rules to and from JSON with Jackson. serialize writes a
 * "rules" array and wraps each rule in braces, because the rule's own serialize writes only its
 * fields; parse reads that shape back through OrphanTextPatternOptionsRule.parse.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class OrphanTextPatternOptions(val rules: List<OrphanTextPatternOptionsRule>) {

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("rules")
        generator.writeStartArray()

        // Rules are written in list order, so an empty list gives "rules":[].
        for (elem in this.rules) {
            generator.writeStartObject()
            elem.serialize(generator)
            generator.writeEndObject()
        }

        generator.writeEndArray()
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): OrphanTextPatternOptions {
            // A missing "rules" key throws; a present one is walked with JsonNode.forEach, and any
            // element that is not an object aborts the whole parse.
            val rules = node.get("rules")?.let {
                val rules = mutableListOf<OrphanTextPatternOptionsRule>()
                it.forEach { item ->
                    if (!(item is ObjectNode)) {
                        throw IOException("JsonParser: Expected an object when parsing OrphanTextPatternOptionsRule. Actual: $item")
                    }

                    rules.add(OrphanTextPatternOptionsRule.parse(item))
                }

                return@let rules
            } ?: throw IOException("JsonParser: Property missing when parsing OrphanTextPatternOptions: 'rules'")

            return OrphanTextPatternOptions(
                rules = rules
            )
        }
    }
}
