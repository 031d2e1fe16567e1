/*
 * Wraps the list of navigation collections, the outermost level of the navigation tree, and
 * converts it to and from Jackson JSON. Each collection is delegated to
 * WebClientReaderPublicationNavigationCollectionData, which in turn delegates its items.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class WebClientReaderPublicationNavigationData (
    val navigationCollections: List<WebClientReaderPublicationNavigationCollectionData>
) {

    /**
     * Writes one array field into an object the caller has already opened, and each collection is
     * wrapped in its own object markers.
     */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("navigationCollections")
        generator.writeStartArray()
        for (value in this.navigationCollections) {
            generator.writeStartObject()
            value.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): WebClientReaderPublicationNavigationData {
            // The key must exist. An empty array gives an empty list, and any non-object element
            // fails the whole parse.
            val navigationCollectionsNode = node.get("navigationCollections") ?: throw IOException("JsonParser: Property missing when parsing WebClientReaderPublicationNavigationData: 'navigationCollections'")
            val navigationCollections : MutableList<WebClientReaderPublicationNavigationCollectionData> = mutableListOf()
            for (value in navigationCollectionsNode) {
                if (value is ObjectNode) {
                    navigationCollections.add(WebClientReaderPublicationNavigationCollectionData.parse(value))
                } else {
                    throw IOException("JsonParser: Expected an object when parsing WebClientReaderPublicationNavigationCollectionData. Actual: " + value)
                }
            }

            return WebClientReaderPublicationNavigationData(navigationCollections)
        }
    }
}
