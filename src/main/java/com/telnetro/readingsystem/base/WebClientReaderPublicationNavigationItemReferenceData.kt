/*
 * Converts a reference to a navigation entry to and from JSON; the reference holds a collection
 * index and type, an entry id, a spine index and a locator URL. serialize writes the five fields
 * in a fixed order into an object the caller has opened. parse reads them back from an ObjectNode,
 * requires every key, and fails with IOException on the first key that is absent. None of the
 * fields can be null.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class WebClientReaderPublicationNavigationItemReferenceData(
    val collectionIndex: Int,
    val collectionType: NavigationCollectionType,
    val navigationItemId: Int,
    val readerDocumentIndexInSpine: Int,
    val readerPublicationDefaultLocatorUrl: String,
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("collectionIndex")
        generator.writeNumber(this.collectionIndex)
        generator.writeFieldName("collectionType")
        // The collection type writes its own value right after the field name; this method wraps
        // no object around it.
        this.collectionType.serialize(generator)
        generator.writeFieldName("navigationItemId")
        generator.writeNumber(this.navigationItemId)
        generator.writeFieldName("readerDocumentIndexInSpine")
        generator.writeNumber(this.readerDocumentIndexInSpine)
        generator.writeFieldName("readerPublicationDefaultLocatorUrl")
        generator.writeString(this.readerPublicationDefaultLocatorUrl)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): WebClientReaderPublicationNavigationItemReferenceData {
            val collectionIndexNode = node.get("collectionIndex") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationItemReferenceData: 'collectionIndex'")
            // The integer fields use asInt, which coerces rather than validates: a text value "3"
            // reads as 3, and text like "a" reads as 0.
            val collectionIndex = collectionIndexNode.asInt()
            val collectionTypeNode = node.get("collectionType") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationItemReferenceData: 'collectionType'")
            // The raw node goes to NavigationCollectionType.parse unchecked, so that call decides
            // which values are accepted.
            val collectionType = NavigationCollectionType.parse(collectionTypeNode)
            val navigationItemIdNode = node.get("navigationItemId") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationItemReferenceData: 'navigationItemId'")
            val navigationItemId = navigationItemIdNode.asInt()
            val readerDocumentIndexInSpineNode = node.get("readerDocumentIndexInSpine") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationItemReferenceData: 'readerDocumentIndexInSpine'")
            val readerDocumentIndexInSpine = readerDocumentIndexInSpineNode.asInt()
            val readerPublicationDefaultLocatorUrlNode = node.get("readerPublicationDefaultLocatorUrl") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationItemReferenceData: 'readerPublicationDefaultLocatorUrl'")
            // asText never returns null; a JSON null here reads as the text "null".
            val readerPublicationDefaultLocatorUrl = readerPublicationDefaultLocatorUrlNode.asText()
            return WebClientReaderPublicationNavigationItemReferenceData(collectionIndex = collectionIndex, collectionType = collectionType, navigationItemId = navigationItemId, readerDocumentIndexInSpine = readerDocumentIndexInSpine, readerPublicationDefaultLocatorUrl = readerPublicationDefaultLocatorUrl)
        }
    }
}
