/*
 * Holds the mapping of one navigation item to a position on a sync media timeline, together with
 * its collection type and the index of its reader document in the spine, and converts it to and
 * from JSON fields. Unlike the message classes it has no base output and writes only its own
 * fields, so a caller must open and close the surrounding object.
 */
package com.telnetro.nativebridge.message.readerpublication

import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

data class ReaderPublicationNavigationItemTimelinePositionMapping(
    val itemId: Int,
    val position: SyncMediaTimelinePositionData,
    val collectionType: NavigationCollectionType,
    val readerDocumentIndexInSpine: Int,
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("itemId")
        generator.writeNumber(itemId)
        generator.writeFieldName("position")
        generator.writeStartObject()
        position.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("collectionType")
        // No object is opened for collectionType, so its serialize must write a complete value by
        // itself, and parse hands it the raw node in the same way.
        collectionType.serialize(generator)
        generator.writeFieldName("readerDocumentIndexInSpine")
        generator.writeNumber(readerDocumentIndexInSpine)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): ReaderPublicationNavigationItemTimelinePositionMapping {
            // collectionType goes to NavigationCollectionType.parse as any JSON node, without the
            // object check used for position, so checking its shape is left to that parser; a
            // missing key still throws here.
            return ReaderPublicationNavigationItemTimelinePositionMapping(
                itemId = node["itemId"]?.asInt() ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemTimelinePositionMapping: 'itemId'"),
                position = node["position"]?.let {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $it")
                    }
                    SyncMediaTimelinePositionData.parse(it)
                } ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemTimelinePositionMapping: 'position'"),
                collectionType = node["collectionType"]?.let { NavigationCollectionType.parse(it) } ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemTimelinePositionMapping: 'collectionType'"),
                readerDocumentIndexInSpine = node["readerDocumentIndexInSpine"]?.asInt() ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationNavigationItemTimelinePositionMapping: 'readerDocumentIndexInSpine'"),
            )
        }
    }
}
