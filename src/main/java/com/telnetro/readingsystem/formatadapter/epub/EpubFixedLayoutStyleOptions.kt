package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Configuration options which specifies if it should be allowed to use custom color schemes and font families when the Reading System loads a fixed layout EPUB publication.
 *
 * @property allowFontSetCustomization If it should be allowed to override any of the font settings used in the loaded fixed layout EPUB publication. Defaults to false.
 * @property allowPaletteCustomization If it should be allowed to override any of the color settings used in the loaded fixed layout EPUB publication. Defaults to false.
 */
public data class EpubFixedLayoutStyleOptions(
    val allowFontSetCustomization: Boolean = false,
    val allowPaletteCustomization: Boolean = false,
) {
    public companion object {
        public fun parse(node: ObjectNode): EpubFixedLayoutStyleOptions {
            // A missing flag falls back to false, matching the constructor defaults. asBoolean on
            // a non-boolean node is left to Jackson's conversion rules, so a present but odd value
            // is not rejected.
            return node.let {
                EpubFixedLayoutStyleOptions(
                    allowFontSetCustomization = it.get("allowFontSetCustomization")?.asBoolean() ?: false,
                    allowPaletteCustomization = it.get("allowPaletteCustomization")?.asBoolean() ?: false,
                )
            }
        }
    }

    /**
     * Both flags are always written explicitly, even when false, and the caller must open and
     * close the surrounding object.
     */
    public fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("allowFontSetCustomization")
        generator.writeBoolean(allowFontSetCustomization)

        generator.writeFieldName("allowPaletteCustomization")
        generator.writeBoolean(allowPaletteCustomization)
    }
}
