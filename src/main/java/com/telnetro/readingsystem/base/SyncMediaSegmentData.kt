/*
 * Holds one sync media segment: its approximate duration, whether that duration is fixed or
 * unknown, the spine index of its reader document, and the object references it plays. serialize
 * writes these four fields into an object the caller opens. parse reads them back from an
 * ObjectNode and picks a concrete reference class for each refs element from its type string.
 * Being a data class, two segments are equal when all four values are equal.
 */
package com.telnetro.readingsystem.base

import com.telnetro.readingsystem.formatadapter.epub.EpubSyncMediaTextRef
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class SyncMediaSegmentData(
    val approximateDurationMs: Int,
    val durationType: SyncMediaSegmentDurationType,
    val readerDocumentIndexInSpine: Int,
    val refs: List<SyncMediaObjectRef>,
    ) {
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("approximateDurationMs")
        generator.writeNumber(approximateDurationMs)
        generator.writeFieldName("durationType")
        // The enum writes its string value, for example FIXED, which
        // SyncMediaSegmentDurationType.parse maps back to the same constant.
        this.durationType.serialize(generator)
        generator.writeFieldName("readerDocumentIndexInSpine")
        generator.writeNumber(readerDocumentIndexInSpine)
        generator.writeFieldName("refs")
        generator.writeStartArray()
        for (i in this.refs) {
            // Each reference writes only its fields, so the braces around every array entry are
            // written here.
            generator.writeStartObject()
            i.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }

    companion object {
        fun parse(node: ObjectNode): SyncMediaSegmentData {
            val approximateDurationMsNode = node["approximateDurationMs"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentData: 'approximateDurationMs'")
            val approximateDurationMs = approximateDurationMsNode.asInt()
            val durationTypeNode = node["durationType"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentData: 'durationType'")
            val durationType = SyncMediaSegmentDurationType.parse(durationTypeNode)
            val readerDocumentIndexInSpineNode = node["readerDocumentIndexInSpine"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentData: 'readerDocumentIndexInSpine'")
            val readerDocumentIndexInSpine = readerDocumentIndexInSpineNode.asInt()
            val refsNode = node["refs"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentData: 'refs'")
            val refs = refsNode.map {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaObjectRef. Actual: $it")
                }
                // Dispatches on the type discriminator: AUDIO becomes SyncMediaAudioRef,
                // TTS_CONTENT_BLOCK becomes SyncMediaTtsContentBlockRef, and MO_TEXT becomes
                // EpubSyncMediaTextRef. Any other value aborts the whole parse with IOException.
                when (val subtypeValue = it["type"].asText()) {
                    "AUDIO" -> SyncMediaAudioRef.parse(it)
                    "TTS_CONTENT_BLOCK" -> SyncMediaTtsContentBlockRef.parse(it)
                    "MO_TEXT" -> EpubSyncMediaTextRef.parse(it)
                    else -> throw IOException("JsonParser: Unknown subtype value when parsing SyncMediaObjectRef: '$subtypeValue'")
                }
            }
            return SyncMediaSegmentData(approximateDurationMs, durationType, readerDocumentIndexInSpine, refs)
        }
    }
}
