/*
 * Holds the five color strings of a publication palette and moves them to and from JSON. serialize
 * writes only the five field name/value pairs, so the caller must open and close the enclosing
 * JSON object. parse reads the same five names back from an object node and throws IOException at
 * the first one that is absent. The names written and the names read must stay identical for a
 * round trip to reproduce the palette.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * A color palette of a publication.
 *
 */
data class PublicationStylePalette(
    /**
     * The accent color.
     */
    val accent: String,
    /**
     * The background color for dark mode.
     */
    val backgroundDark: String,
    /**
     * The background color for light mode.
     */
    val backgroundLight: String,
    /**
     * The foreground color for dark mode.
     */
    val foregroundDark: String,
    /**
     * The foreground color for light mode.
     */
    val foregroundLight: String,
) {
    /**
     * Fields are written in declaration order, and no start or end object token is emitted here,
     * so this must run while the caller has an object open in the generator.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("accent")
        generator.writeString(this.accent)
        generator.writeFieldName("backgroundDark")
        generator.writeString(this.backgroundDark)
        generator.writeFieldName("backgroundLight")
        generator.writeString(this.backgroundLight)
        generator.writeFieldName("foregroundDark")
        generator.writeString(this.foregroundDark)
        generator.writeFieldName("foregroundLight")
        generator.writeString(this.foregroundLight)
    }

    companion object {
        /**
         * Every property is required and is read with asText, so nothing checks that a value is a
         * color; a number such as 12 becomes "12".
         */
        fun parse(node: ObjectNode): PublicationStylePalette {
            var accent: String
            run {
                // get returns null only for an absent key; an explicit JSON null counts as present
                // and passes this check.
                val valueNode = node.get("accent") ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'accent'")
                accent = valueNode.asText()
            }
            var backgroundDark: String
            run {
                val valueNode = node.get("backgroundDark") ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'backgroundDark'")
                backgroundDark = valueNode.asText()
            }
            var backgroundLight: String
            run {
                val valueNode = node.get("backgroundLight") ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'backgroundLight'")
                backgroundLight = valueNode.asText()
            }
            var foregroundDark: String
            run {
                val valueNode = node.get("foregroundDark") ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'foregroundDark'")
                foregroundDark = valueNode.asText()
            }
            var foregroundLight: String
            run {
                val valueNode = node.get("foregroundLight") ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'foregroundLight'")
                foregroundLight = valueNode.asText()
            }

            return PublicationStylePalette(
                accent,
                backgroundDark,
                backgroundLight,
                foregroundDark,
                foregroundLight,
            )
        }
    }
}
