/*
 * Holds a text-to-speech content block reference, made of a list of content block ranges plus
 * their localizable text, and converts it to and from JSON with Jackson. serialize writes the
 * base-class fields first, then a "sources" array with one object per source, then a "text"
 * object. It writes fields only, so the caller must already have opened the enclosing JSON object.
 * parse does the reverse: both properties are required, each value is passed to the matching parse
 * method, and a missing property or a non-object value throws IOException.
 */
package com.telnetro.readingsystem.base

/**
 * Represents a content offset based TTS content block reference.
 *
 * @param sources: Describes what content block ranges that is represented by this SyncMedia object.
 * @param text: The textual representation of the content block text.
 */
class SyncMediaTtsContentBlockRef(
    val sources: List<SyncMediaTtsContentBlockRefSource>,
    val text: com.telnetro.core.base.LocalizableString) :
    SyncMediaObjectRef(SyncMediaObjectRefType.TTS_CONTENT_BLOCK) {
    override fun serialize(g: com.fasterxml.jackson.core.JsonGenerator) {
        super.serialize(g)

        g.writeFieldName("sources"); run {
            g.writeStartArray()

            for (x in this.sources) {
                g.writeStartObject()
                // Each source writes only its own fields, so the object start and end have to be
                // written around it here.
                x.serialize(g)
                g.writeEndObject()
            }

            g.writeEndArray()
        }


        g.writeFieldName("text"); run {
            g.writeStartObject()
            this.text.serializeFields(g)
            g.writeEndObject()
        }

    }

    companion object {
        // @throws java.io.IOException
        fun parse(node: com.fasterxml.jackson.databind.node.ObjectNode): SyncMediaTtsContentBlockRef {
// Parse "sources"
            val sources: List<SyncMediaTtsContentBlockRefSource>; run {
                val n = node["sources"] ?: throw java.io.IOException("JsonParser: Property missing when parsing SyncMediaTtsContentBlockRef: 'sources'")
                // The first non-object element aborts the whole parse, and an empty array yields
                // an empty sources list.
                val unwrapped = n.map {
                    if (it is com.fasterxml.jackson.databind.node.ObjectNode) {
                        SyncMediaTtsContentBlockRefSource.parse(it)
                    } else {
                        throw java.io.IOException("JsonParser: Expected an object when parsing SyncMediaTtsContentBlockRefSource. Actual: $it")
                    }
                }
                sources = unwrapped
            }
// Parse "text"
            val text: com.telnetro.core.base.LocalizableString; run {
                val n = node["text"] ?: throw java.io.IOException("JsonParser: Property missing when parsing SyncMediaTtsContentBlockRef: 'text'")
                val unwrapped = if (n is com.fasterxml.jackson.databind.node.ObjectNode) {
                    com.telnetro.core.base.LocalizableString.parse(n)
                } else {
                    throw java.io.IOException("JsonParser: Expected an object when parsing LocalizableString. Actual: $n")
                }
                text = unwrapped
            }

            return com.telnetro.readingsystem.base.SyncMediaTtsContentBlockRef(sources, text)
        }

    }
}
