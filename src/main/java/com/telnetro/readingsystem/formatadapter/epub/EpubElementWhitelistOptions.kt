package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * A whitelist options object for describing which elements and attributes will be left unaltered when sanitizing the EPUB content document before displaying it in the viewport.
 *
 * @property attributeNames The names of the attributes which will be allowed.
 * @property tagNames The tag names of elements which will be allowed.
 */
public data class EpubElementWhitelistOptions(
    val attributeNames: List<String> = emptyList(),
    val tagNames: List<String> = emptyList(),
) {
    public companion object {
        public fun parse(node: ObjectNode): EpubElementWhitelistOptions {
            // Absent arrays parse to empty lists. Each element is read with asText, so a
            // non-string entry such as a number becomes its text form rather than failing.
            return node.let {
                EpubElementWhitelistOptions(
                    attributeNames = it.get("attributeNames")?.map { attributeNameNode -> attributeNameNode.asText() } ?: emptyList(),
                    tagNames = it.get("tagNames")?.map { tagNameNode -> tagNameNode.asText() } ?: emptyList(),
                )
            }
        }
    }

    /**
     * Both arrays are always written, even when empty, so an empty list round-trips as [] rather
     * than as a missing field. The caller owns the enclosing object.
     */
    public fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("attributeNames")
        generator.writeStartArray()

        for (name in attributeNames) {
            generator.writeString(name)
        }

        generator.writeEndArray()

        generator.writeFieldName("tagNames")
        generator.writeStartArray()

        for (name in tagNames) {
            generator.writeString(name)
        }

        generator.writeEndArray()
    }
}
