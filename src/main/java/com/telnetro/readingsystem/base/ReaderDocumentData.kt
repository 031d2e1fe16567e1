/*
 * Holds the plain values of a reader document so that it can be written to and read from JSON. It
 * mirrors the ReaderDocument properties, but it stores the source content document as its spine
 * index and has no publication reference. serialize emits the six fields as name/value pairs
 * inside an object the caller has opened, and only the locator is wrapped in its own object. parse
 * reads the same six names from an object node; each one is required, and parse fails with
 * IOException at the first absent one.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import locator.SimpleLocatorData
import java.io.IOException

/**
 * Data describing a reader document.
 *
 */
data class ReaderDocumentData(
    /**
     * Represents a list of available sync media formats for the document.
     *
     */
    val availableSyncMediaFormats: List<SyncMediaFormat>,
    /**
     * The index that this reader document has in the spine of the publication.
     *
     */
    val indexInSpine: Int,
    /**
     * The locator for this reader document.
     *
     */
    val locator: SimpleLocatorData,
    /**
     * Whether the reader document is reflowable.
     *
     */
    val reflowable: Boolean,
    /**
     * Whether the reader document can be rendered or not.
     *
     */
    val renderable: Boolean,
    /**
     * The spine index of the source content document of this reader document.
     *
     */
    val sourceContentDocumentIndexInSpine: Int,
) {
    /**
     * Property names here must stay in step with parse, because renaming one side alone makes
     * parse reject the data as missing a field.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("availableSyncMediaFormats")
        generator.writeStartArray()
        this.availableSyncMediaFormats.forEach { it.serialize(generator) }
        generator.writeEndArray()
        generator.writeFieldName("indexInSpine")
        generator.writeNumber(this.indexInSpine)
        generator.writeFieldName("locator")
        // The locator is wrapped in explicit object tokens because parse below accepts the locator
        // only as an object node.
        generator.writeStartObject()
        this.locator.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("reflowable")
        generator.writeBoolean(this.reflowable)
        generator.writeFieldName("renderable")
        generator.writeBoolean(this.renderable)
        generator.writeFieldName("sourceContentDocumentIndexInSpine")
        generator.writeNumber(this.sourceContentDocumentIndexInSpine)
    }

    companion object {
        /**
         * Properties are read in declaration order and passed to the constructor by position, so
         * reordering the data class fields requires reordering the arguments.
         */
        fun parse(node: ObjectNode): ReaderDocumentData {
            var availableSyncMediaFormats: MutableList<SyncMediaFormat>
            run {
                val valueNode = node.get("availableSyncMediaFormats") ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'availableSyncMediaFormats'")
                availableSyncMediaFormats = ArrayList()
                // Each element is handed to SyncMediaFormat.parse. Element order is kept, and an
                // empty array yields an empty list.
                valueNode.forEach { subNode ->
                    availableSyncMediaFormats.add(SyncMediaFormat.parse(subNode))
                }
            }
            var indexInSpine: Int
            run {
                val valueNode = node.get("indexInSpine") ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'indexInSpine'")
                // asInt returns 0 for a value it cannot convert, such as "abc", so such input
                // reads as index 0 instead of failing; the text "7" reads as 7.
                indexInSpine = valueNode.asInt()
            }
            var locator: SimpleLocatorData
            run {
                val valueNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'locator'")
                // Unlike the other fields, the locator's node type is checked: an array or a
                // scalar here throws IOException instead of being coerced.
                locator = when (valueNode) {
                    is ObjectNode -> {
                        SimpleLocatorData.parse(valueNode)
                    }
                    else -> throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
            }
            var reflowable: Boolean
            run {
                val valueNode = node.get("reflowable") ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'reflowable'")
                // asBoolean coerces its input: 1 reads as true and 0 as false, and text counts as
                // true only when it is "true".
                reflowable = valueNode.asBoolean()
            }
            var renderable: Boolean
            run {
                val valueNode = node.get("renderable") ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'renderable'")
                renderable = valueNode.asBoolean()
            }
            var sourceContentDocumentIndexInSpine: Int
            run {
                val valueNode = node.get("sourceContentDocumentIndexInSpine") ?: throw IOException("JsonParser: Property missing when parsing ReaderDocumentData: 'sourceContentDocumentIndexInSpine'")
                sourceContentDocumentIndexInSpine = valueNode.asInt()
            }

            return ReaderDocumentData(
                availableSyncMediaFormats,
                indexInSpine,
                locator,
                reflowable,
                renderable,
                sourceContentDocumentIndexInSpine,
            )
        }
    }
}
