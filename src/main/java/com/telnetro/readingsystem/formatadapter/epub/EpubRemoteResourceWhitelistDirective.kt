/*
 * Pairs one fetch directive with its list of allowed source strings and converts the pair to and
 * from JSON. serialize writes two fields into an object the caller has already opened, and parse
 * needs both keys, throwing IOException when either is missing.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class EpubRemoteResourceWhitelistDirective(
    val directive: EpubRemoteResourceWhitelistDirectiveDirective,

    val sources: List<String>,
) {
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("directive")
        // The enum writes only its value, so the field name must be written first.
        directive.serialize(generator)
        generator.writeFieldName("sources")
        generator.writeStartArray()
        // Sources are written as plain strings in list order, with no check on their form.
        sources.forEach {
            generator.writeString(it)
        }
        generator.writeEndArray()
    }

    companion object {
        fun parse(node: ObjectNode): EpubRemoteResourceWhitelistDirective {
            return EpubRemoteResourceWhitelistDirective(
                directive = node.get("directive")?.let {
                    EpubRemoteResourceWhitelistDirectiveDirective.parse(it)
                }
                    ?: throw IOException(
                        "JsonParser: Property missing when parsing " + EpubRemoteResourceWhitelistDirective::class.simpleName + ": 'directive'"
                    ),
                sources = node.get("sources")?.map { it.asText() }
                    ?: throw IOException(
                        "JsonParser: Property missing when parsing " + EpubRemoteResourceWhitelistDirective::class.simpleName + ": 'sources'"
                    ),
            )
        }
    }
}
