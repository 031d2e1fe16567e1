/*
 * Holds one search hit: the matched text, the text before and after it, a locator and the index of
 * the document in the spine. serialize writes the fields into an object the caller has opened, and
 * parse rebuilds the item from an ObjectNode. The two use the same field names. Every property is
 * required, and a missing key raises IOException.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import locator.SimpleLocatorData

public data class SearchResultItem(
    public val locator: SimpleLocatorData,
    public val matchingText: String,
    public val readerDocumentIndexInSpine: Int,
    public val textAfter: String,
    public val textBefore: String
) {

    @Throws(IOException::class)
    public fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("locator")
        // The locator's own serializer writes bare fields, so the opening and closing braces are
        // written here to nest it.
        generator.writeStartObject()
        locator.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("matchingText")
        generator.writeString(matchingText)
        generator.writeFieldName("readerDocumentIndexInSpine")
        generator.writeNumber(readerDocumentIndexInSpine)
        generator.writeFieldName("textAfter")
        generator.writeString(textAfter)
        generator.writeFieldName("textBefore")
        generator.writeString(textBefore)
    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): SearchResultItem {
            // A present locator must be a JSON object. A string or array throws here rather than
            // reaching SimpleLocatorData.parse.
            val locator: SimpleLocatorData = node["locator"]?.let { if (it is ObjectNode) SimpleLocatorData.parse(it) else throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $it") } ?: throw IOException("JsonParser: Property missing when parsing SearchResultItem: 'locator'")
            val matchingText: String = node["matchingText"]?.asText() ?: throw IOException("JsonParser: Property missing when parsing SearchResultItem: 'matchingText'")
            // asInt does not reject odd values: 3.7 truncates to 3, and a non-numeric value gives
            // 0.
            val readerDocumentIndexInSpine: Int = node["readerDocumentIndexInSpine"]?.asInt() ?: throw IOException("JsonParser: Property missing when parsing SearchResultItem: 'readerDocumentIndexInSpine'")
            val textAfter: String = node["textAfter"]?.asText() ?: throw IOException("JsonParser: Property missing when parsing SearchResultItem: 'textAfter'")
            val textBefore: String = node["textBefore"]?.asText() ?: throw IOException("JsonParser: Property missing when parsing SearchResultItem: 'textBefore'")
            return SearchResultItem(locator, matchingText, readerDocumentIndexInSpine, textAfter, textBefore)
        }
    }
}
