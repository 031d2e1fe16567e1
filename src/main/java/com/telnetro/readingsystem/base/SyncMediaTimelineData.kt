/*
 * Reads and writes the JSON form of a whole sync media timeline, field for field. parse requires
 * all eight properties and fails with IOException naming the first missing one in the order read.
 * It hands list elements and the format to their own parse methods, after checking that each
 * element is an object. serialize writes the same eight fields in alphabetical order but no
 * enclosing braces, so the caller must open and close the object around it, as this class does for
 * each media object and segment.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Data describing a timeline of SyncMediaObjects (such as audio or video media).
 */
data class SyncMediaTimelineData(
    val approximateDurationMs: Int,
    val mediaObjectRefTypes: List<SyncMediaObjectRefType>,
    val mediaObjects: List<SyncMediaObjectData>,
    val publicationHashSignature: String,
    val readerDocumentIndexes: List<Int>,
    val readerPublicationDefaultLocatorUrl: String,
    val segments: List<SyncMediaSegmentData>,
    val syncMediaFormat: SyncMediaFormat
) {
    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): SyncMediaTimelineData {
            // asInt yields 0 for a value Jackson cannot read as a number, so only an absent
            // property is rejected, not a wrong type.
            val approximateDurationMs = (node.get("approximateDurationMs") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'approximateDurationMs'")).asInt()
            // map walks the node's children: an array gives its elements in order, while a scalar
            // gives an empty list instead of an error.
            val mediaObjectRefTypes = (node.get("mediaObjectRefTypes") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'mediaObjectRefTypes'")).map { item -> SyncMediaObjectRefType.parse(item) }
            // Each element must be an object because SyncMediaObjectData.parse takes an
            // ObjectNode; the first non-object element aborts the whole parse.
            val mediaObjects = (node.get("mediaObjects") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'mediaObjects'")).map { item ->
                if (item !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaObjectData. Actual: $item")
                }
                SyncMediaObjectData.parse(item)
            }
            val publicationHashSignature = (node.get("publicationHashSignature") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'publicationHashSignature'")).asText()
            // Indexes keep the JSON array order, and a non-numeric entry reads as 0.
            val readerDocumentIndexes = (node.get("readerDocumentIndexes") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'readerDocumentIndexes'")).map { item -> item.asInt() }
            val readerPublicationDefaultLocatorUrl = (node.get("readerPublicationDefaultLocatorUrl") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'readerPublicationDefaultLocatorUrl'")).asText()
            val segments = (node.get("segments") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'segments'")).map { item ->
                if (item !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaSegmentData. Actual: $item")
                }
                SyncMediaSegmentData.parse(item)
            }
            // The format is read last, so a missing earlier property is reported before any
            // problem with the format.
            val syncMediaFormat = SyncMediaFormat.parse(node.get("syncMediaFormat") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'syncMediaFormat'"))
            return SyncMediaTimelineData(
                approximateDurationMs = approximateDurationMs,
                mediaObjectRefTypes = mediaObjectRefTypes,
                mediaObjects = mediaObjects,
                publicationHashSignature = publicationHashSignature,
                readerDocumentIndexes = readerDocumentIndexes,
                readerPublicationDefaultLocatorUrl = readerPublicationDefaultLocatorUrl,
                segments = segments,
                syncMediaFormat = syncMediaFormat
            )
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("approximateDurationMs")
        generator.writeNumber(approximateDurationMs)
        generator.writeFieldName("mediaObjectRefTypes")
        // Ref types serialize themselves as bare values, so only the array brackets are written
        // around them.
        generator.writeStartArray()
        mediaObjectRefTypes.forEach { it.serialize(generator) }
        generator.writeEndArray()
        generator.writeFieldName("mediaObjects")
        generator.writeStartArray()
        mediaObjects.forEach {
            // Element serialize writes fields only, so this loop adds each object's braces;
            // without them the fields would go straight into the array and the generator would
            // throw.
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
        generator.writeFieldName("publicationHashSignature")
        generator.writeString(publicationHashSignature)
        generator.writeFieldName("readerDocumentIndexes")
        generator.writeStartArray()
        readerDocumentIndexes.forEach { generator.writeNumber(it) }
        generator.writeEndArray()
        generator.writeFieldName("readerPublicationDefaultLocatorUrl")
        generator.writeString(readerPublicationDefaultLocatorUrl)
        generator.writeFieldName("segments")
        generator.writeStartArray()
        segments.forEach {
            generator.writeStartObject()
            it.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
        generator.writeFieldName("syncMediaFormat")
        // The enum writes only its string, which completes the syncMediaFormat field.
        syncMediaFormat.serialize(generator)
    }
}
