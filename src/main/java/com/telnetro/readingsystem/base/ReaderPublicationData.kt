/*
 * Holds a serializable snapshot of a reader publication: timeline units, sync media formats,
 * default locator URL, source hash signature and spine document data. serialize writes the fields
 * in a fixed order into an object the caller has already opened. parse rebuilds the class from a
 * JSON object and requires every property.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ReaderPublicationData(val availableContentPositionTimelineUnits: List<ContentPositionTimelineUnit>, val availableSyncMediaFormats: List<SyncMediaFormat>, val defaultLocatorUrl: String, val sourcePublicationHashSignature: String, val spine: List<ReaderDocumentData>) {
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("availableContentPositionTimelineUnits")
        generator.writeStartArray()
        this.availableContentPositionTimelineUnits.forEach {
            it.serialize(generator)
        }
        generator.writeEndArray()
        generator.writeFieldName("availableSyncMediaFormats")
        generator.writeStartArray()
        this.availableSyncMediaFormats.forEach {
            it.serialize(generator)
        }
        generator.writeEndArray()
        generator.writeFieldName("defaultLocatorUrl")
        generator.writeString(this.defaultLocatorUrl)
        generator.writeFieldName("sourcePublicationHashSignature")
        generator.writeString(this.sourcePublicationHashSignature)
        generator.writeFieldName("spine")
        generator.writeStartArray()
        this.spine.forEach {
            // ReaderDocumentData.serialize is called like the field writer here, so each spine
            // entry gets its own start and end object. The two lists above call their element
            // serializers without wrapping.
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }
    companion object {
        /**
         * A missing property throws IOException that names it, unlike
         * ReaderPublicationClipboardOptions, which supplies defaults. An empty array gives an
         * empty list.
         */
        fun parse(node: ObjectNode) = ReaderPublicationData(
            availableContentPositionTimelineUnits = node.get("availableContentPositionTimelineUnits")?.let { property ->
                property.map { ContentPositionTimelineUnit.parse(it) }
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'availableContentPositionTimelineUnits'"),
            availableSyncMediaFormats = node.get("availableSyncMediaFormats")?.let { property ->
                property.map { SyncMediaFormat.parse(it) }
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'availableSyncMediaFormats'"),
            defaultLocatorUrl = node.get("defaultLocatorUrl")?.let { it.asText() } ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'defaultLocatorUrl'"),
            sourcePublicationHashSignature = node.get("sourcePublicationHashSignature")?.let { it.asText() } ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'sourcePublicationHashSignature'"),
            spine = node.get("spine")?.let { property ->
                property.map {
                    // Spine entries must be JSON objects because ReaderDocumentData.parse takes an
                    // ObjectNode. For example, a spine of [{...}, 3] fails with IOException on the
                    // 3.
                    when (it) {
                        is ObjectNode -> ReaderDocumentData.parse(it)
                        else -> throw IOException("JsonParser: Expected an object when parsing ReaderDocumentData. Actual: ${it}")
                    }
                }
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationData: 'spine'")
        )
    }
}
