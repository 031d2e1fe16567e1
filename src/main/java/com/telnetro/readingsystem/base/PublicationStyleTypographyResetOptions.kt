package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Controls whether font sizes and line heights defined in the publication should be removed or kept.
 *
 */
data class PublicationStyleTypographyResetOptions(
    /**
     * Determines whether `font-size` values defined in the publication should be kept or removed.
     *
     */
    val removePublicationDefinedFontSizes: Boolean = false,
    /**
     * Determines whether `line-height` values defined in the publication should be kept or removed.
     *
     */
    val removePublicationDefinedLineHeights: Boolean = false,
) {
    /**
     * Both flags are always written, even at their default of false, so the output never relies on
     * a reader applying defaults.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("removePublicationDefinedFontSizes")
        generator.writeBoolean(this.removePublicationDefinedFontSizes)
        generator.writeFieldName("removePublicationDefinedLineHeights")
        generator.writeBoolean(this.removePublicationDefinedLineHeights)
    }

    companion object {
        fun parse(node: ObjectNode): PublicationStyleTypographyResetOptions {
            // Unlike the other parsers, missing properties are not errors; they fall back to
            // false, matching the constructor defaults.
            var removePublicationDefinedFontSizes = false
            node.get("removePublicationDefinedFontSizes")?.let { valueNode ->
                removePublicationDefinedFontSizes = valueNode.asBoolean()
            }
            var removePublicationDefinedLineHeights = false
            node.get("removePublicationDefinedLineHeights")?.let { valueNode ->
                removePublicationDefinedLineHeights = valueNode.asBoolean()
            }

            return PublicationStyleTypographyResetOptions(
                removePublicationDefinedFontSizes,
                removePublicationDefinedLineHeights,
            )
        }
    }
}
