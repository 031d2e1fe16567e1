/*
 * Holds a section break position paired with a selector string, reading both from a Jackson object
 * node and writing them back as two named fields. Parsing needs both properties. Serialization
 * writes only fields, so the caller must have opened the enclosing JSON object.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * EPUB-specific configuration for section breaking based on a selector.
 */
public data class EpubDocumentSectioningSelector(
    val breakPosition: SectionBreakPosition,
    val selector: String,
) {
    public companion object {
        /**
         * Only an absent key raises IOException; a selector that is present as JSON null still
         * passes through asText instead of failing.
         */
        public fun parse(node: ObjectNode): EpubDocumentSectioningSelector {
            return node.let {
                EpubDocumentSectioningSelector(
                    breakPosition = it.get("breakPosition")?.let(SectionBreakPosition::parse)
                        ?: throw IOException("JsonParser: Property missing when parsing EpubDocumentSectioningSelector: 'breakPosition'"),
                    selector = it.get("selector")?.asText()
                        ?: throw IOException("JsonParser: Property missing when parsing EpubDocumentSectioningSelector: 'selector'"),
                )
            }
        }
    }

    public fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("breakPosition")
        // The generator expects one value after each field name, so this call must write it.
        breakPosition.serialize(generator)

        generator.writeFieldName("selector")
        generator.writeString(selector)
    }
}
