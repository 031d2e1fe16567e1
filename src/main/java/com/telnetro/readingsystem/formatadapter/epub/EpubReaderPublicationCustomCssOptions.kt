/*
 * Holds the stylesheet text to inject at the start and end of an EPUB publication, with a
 * processed and an unprocessed list for each point plus a normalize flag, and converts it to and
 * from JSON fields. serialize writes all five fields in a fixed order, including empty arrays.
 * parse fills any missing field with the same default the constructor uses, so a serialized value
 * parses back to an equal one.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class EpubReaderPublicationCustomCssOptions(
    public val enableNormalizeCss: Boolean = true,
    public val injectionPointEnd: List<String> = listOf(),
    public val injectionPointEndUnprocessed: List<String> = listOf(),
    public val injectionPointStart: List<String> = listOf(),
    public val injectionPointStartUnprocessed: List<String> = listOf(),
) {
    @Throws(IOException::class)
    public fun serialize(generator: JsonGenerator): Unit {
        generator.writeFieldName("enableNormalizeCss")
        generator.writeBoolean(enableNormalizeCss)
        generator.writeFieldName("injectionPointEnd")
        generator.writeStartArray()
        injectionPointEnd.forEach {
            generator.writeString(it)
        }
        generator.writeEndArray()
        generator.writeFieldName("injectionPointEndUnprocessed")
        generator.writeStartArray()
        injectionPointEndUnprocessed.forEach {
            generator.writeString(it)
        }
        generator.writeEndArray()
        generator.writeFieldName("injectionPointStart")
        generator.writeStartArray()
        injectionPointStart.forEach {
            generator.writeString(it)
        }
        generator.writeEndArray()
        generator.writeFieldName("injectionPointStartUnprocessed")
        generator.writeStartArray()
        injectionPointStartUnprocessed.forEach {
            generator.writeString(it)
        }
        generator.writeEndArray()
    }

    public companion object {
        public fun parse(node: ObjectNode): EpubReaderPublicationCustomCssOptions {
            val enableNormalizeCss = node.get("enableNormalizeCss")
            val injectionPointEnd = node.get("injectionPointEnd")
            val injectionPointEndUnprocessed = node.get("injectionPointEndUnprocessed")
            val injectionPointStart = node.get("injectionPointStart")
            val injectionPointStartUnprocessed = node.get("injectionPointStartUnprocessed")
            // Only an absent key takes the default of true. A present node goes through Jackson
            // asBoolean, so an explicit null or the string "yes" becomes false. The list fields
            // iterate the node's children: an array gives each element's text, while a scalar such
            // as "a.css" has no children and gives an empty list.
            return EpubReaderPublicationCustomCssOptions(
                enableNormalizeCss = (enableNormalizeCss?.run { asBoolean() } ?: true),
                injectionPointEnd = (injectionPointEnd?.run { map { it.asText() } } ?: listOf()),
                injectionPointEndUnprocessed = (injectionPointEndUnprocessed?.run { map { it.asText() } } ?: listOf()),
                injectionPointStart = (injectionPointStart?.run { map { it.asText() } } ?: listOf()),
                injectionPointStartUnprocessed = (injectionPointStartUnprocessed?.run {
                    // An object node also iterates, giving the text of each of its values in
                    // order.
                    map {
                        it.asText()
                    }
                } ?: listOf()),
            )
        }
    }
}
