/*
 * Carries the default horizontal text alignment and a list of alignments to preserve, and converts
 * both to and from JSON. serialize writes the list as a JSON array followed by the default,
 * handing each value to TextAlignment, inside an object the caller has opened. parse requires both
 * properties and rebuilds them the same way.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options related to the horizontal text alignment.
 *
 */
data class PublicationStyleTextAlignmentOptions(
    /**
     * A list of text alignments to preserve.
     *
     */
    val preserved: List<TextAlignment>,
    /**
     * The default horizontal text alignment.
     *
     */
    val defaultAlignment: TextAlignment,
) {
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("preserved")
        generator.writeStartArray()
        // List order is kept, so parse restores the same sequence, duplicates included.
        this.preserved.forEach { it.serialize(generator) }
        generator.writeEndArray()
        generator.writeFieldName("defaultAlignment")
        this.defaultAlignment.serialize(generator)
    }

    companion object {
        fun parse(node: ObjectNode): PublicationStyleTextAlignmentOptions {
            var preserved: MutableList<TextAlignment>
            run {
                val valueNode = node.get("preserved") ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleTextAlignmentOptions: 'preserved'")
                preserved = ArrayList()
                // An empty array yields an empty list. Jackson iterates a scalar node as having no
                // elements, so a scalar here also yields an empty list instead of an error.
                valueNode.forEach { subNode ->
                    preserved.add(TextAlignment.parse(subNode))
                }
            }
            var defaultAlignment: TextAlignment
            run {
                val valueNode = node.get("defaultAlignment") ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleTextAlignmentOptions: 'defaultAlignment'")
                defaultAlignment = TextAlignment.parse(valueNode)
            }

            return PublicationStyleTextAlignmentOptions(
                preserved,
                defaultAlignment,
            )
        }
    }
}
