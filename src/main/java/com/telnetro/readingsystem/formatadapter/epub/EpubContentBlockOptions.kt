/*
 * Holds the switches that decide which EPUB elements become content blocks, and turns them into
 * JSON and back with Jackson. serialize writes the four fields into a JSON object the caller has
 * already opened. parse reads the same field names from an ObjectNode, and any field it cannot
 * find falls back to the constructor default.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Options controlling which elements create content blocks.
 */
public data class EpubContentBlockOptions(
    /**
     * Names of attributes that create content blocks, or null if none are given.
     */
    public val attributeNamesThatCreateContentBlocks: kotlin.collections.List<kotlin.String>? = null,

    public val disableDefaultAttributeFiltering: kotlin.Boolean = false,

    public val includeMathMlContentBlocks: kotlin.Boolean = false,

    public val includePreContentBlocks: kotlin.Boolean = false
) {
    /**
     * Writes no start or end object, so the caller must open and close the object around this
     * call. A null list is written as an explicit JSON null rather than left out, so the output
     * always has all four fields.
     */
    public fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("attributeNamesThatCreateContentBlocks")
        if (this.attributeNamesThatCreateContentBlocks != null) {
            generator.writeStartArray()
            for (item0 in this.attributeNamesThatCreateContentBlocks) {
                generator.writeString(item0)
            }
            generator.writeEndArray()
        } else {
            generator.writeNull()
        }
        generator.writeFieldName("disableDefaultAttributeFiltering")
        generator.writeBoolean(this.disableDefaultAttributeFiltering)
        generator.writeFieldName("includeMathMlContentBlocks")
        generator.writeBoolean(this.includeMathMlContentBlocks)
        generator.writeFieldName("includePreContentBlocks")
        generator.writeBoolean(this.includePreContentBlocks)
    }

    public companion object {
        /**
         * If the attribute list is missing or is JSON null, the result is null. Otherwise each
         * element is read with asText, and a scalar in place of an array gives an empty list
         * through Jackson's iteration. A missing boolean becomes false, and a present one is read
         * through asBoolean.
         */
        public fun parse(node: ObjectNode): EpubContentBlockOptions {
            return EpubContentBlockOptions(
                attributeNamesThatCreateContentBlocks = if (node.get("attributeNamesThatCreateContentBlocks") !== null && !node.get("attributeNamesThatCreateContentBlocks").isNull()) node.get("attributeNamesThatCreateContentBlocks").map { item -> item.asText() } else null,
                disableDefaultAttributeFiltering = node.get("disableDefaultAttributeFiltering")?.asBoolean() ?: false,
                includeMathMlContentBlocks = node.get("includeMathMlContentBlocks")?.asBoolean() ?: false,
                includePreContentBlocks = node.get("includePreContentBlocks")?.asBoolean() ?: false,
            )
        }
    }

}
