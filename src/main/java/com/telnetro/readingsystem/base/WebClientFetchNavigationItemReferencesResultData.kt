/*
 * Holds three lists of navigation item references, grouped as items after, before and within a
 * range, and converts them to and from Jackson JSON. serialize writes each list as an array field
 * of objects inside an object the caller has opened, and parse rebuilds each list from the same
 * keys. Both delegate every element to WebClientReaderPublicationNavigationItemReferenceData. The
 * three lists are handled independently and in the same way.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class WebClientFetchNavigationItemReferencesResultData (
    val itemsAfter: List<WebClientReaderPublicationNavigationItemReferenceData>,
    val itemsBefore: List<WebClientReaderPublicationNavigationItemReferenceData>,
    val itemsInRange: List<WebClientReaderPublicationNavigationItemReferenceData>
) {

    /**
     * Writes only fields, so the caller must wrap this call in writeStartObject and
     * writeEndObject, as this method does for each element. Fields come out in the order
     * itemsAfter, itemsBefore, itemsInRange.
     */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("itemsAfter")
        generator.writeStartArray()
        for (value in this.itemsAfter) {
            // Each element gets its own object markers because its serialize writes bare fields.
            generator.writeStartObject()
            value.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()

        generator.writeFieldName("itemsBefore")
        generator.writeStartArray()
        for (value in this.itemsBefore) {
            generator.writeStartObject()
            value.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()

        generator.writeFieldName("itemsInRange")
        generator.writeStartArray()
        for (value in this.itemsInRange) {
            generator.writeStartObject()
            value.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): WebClientFetchNavigationItemReferencesResultData {
            // Keys are looked up by name, so their order in the input does not matter, but each of
            // the three must be present even if its array is empty.
            val itemsAfterNode = node.get("itemsAfter") ?: throw IOException("JsonParser: Property missing when parsing WebClientFetchNavigationItemReferencesResultData: 'itemsAfter'")
            val itemsAfterList : MutableList<WebClientReaderPublicationNavigationItemReferenceData> = mutableListOf()
            // A non-object element, such as a string inside the array, throws and discards
            // everything parsed so far.
            for (value in itemsAfterNode) {
                if (value is ObjectNode) {
                    itemsAfterList.add(WebClientReaderPublicationNavigationItemReferenceData.parse(value))
                } else {
                    throw IOException("JsonParser: Expected an object when parsing WebClientReaderPublicationNavigationItemReferenceData. Actual: " + value)
                }
            }

            val itemsBeforeNode = node.get("itemsBefore") ?: throw IOException("JsonParser: Property missing when parsing WebClientFetchNavigationItemReferencesResultData: 'itemsBefore'")
            val itemsBeforeList : MutableList<WebClientReaderPublicationNavigationItemReferenceData> = mutableListOf()
            for (value in itemsBeforeNode) {
                if (value is ObjectNode) {
                    itemsBeforeList.add(WebClientReaderPublicationNavigationItemReferenceData.parse(value))
                } else {
                    throw IOException("JsonParser: Expected an object when parsing WebClientReaderPublicationNavigationItemReferenceData. Actual: " + value)
                }
            }

            val itemsInRangeNode = node.get("itemsInRange") ?: throw IOException("JsonParser: Property missing when parsing WebClientFetchNavigationItemReferencesResultData: 'itemsInRange'")
            val itemsInRangeList : MutableList<WebClientReaderPublicationNavigationItemReferenceData> = mutableListOf()
            for (value in itemsInRangeNode) {
                if (value is ObjectNode) {
                    itemsInRangeList.add(WebClientReaderPublicationNavigationItemReferenceData.parse(value))
                } else {
                    throw IOException("JsonParser: Expected an object when parsing WebClientReaderPublicationNavigationItemReferenceData. Actual: " + value)
                }
            }

            // Argument order follows the constructor, not any key order in the input.
            return WebClientFetchNavigationItemReferencesResultData(itemsAfterList, itemsBeforeList, itemsInRangeList)
        }
    }
}
