/*
 * Holds the properties of one content document and converts them to and from JSON field by field.
 * serialize writes nine named fields into an object the caller has already opened, and the
 * companion's parse reads the same nine names back from an ObjectNode, so the two must be changed
 * together to keep round trips working. parse requires every field to be present, and only
 * mediaType may be JSON null; serialize writes an explicit null for it, so its output still passes
 * parse. Layout, spread slot and spread behaviour are handed to their own types' serialize and
 * deserialize.
 */
package com.telnetro.core.publication.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Equality, hashing and toString come from the data class and cover all nine constructor values,
 * and only mediaType may be null.
 */
public data class ContentDocumentData(private val contentUrl: String, private val hasRemoteResources: Boolean, private val inLinearContent: Boolean, private val indexInSpine: Int, private val layout: ContentDocumentLayout, private val mediaType: String?, private val pageSpreadSlot: PageSpreadSlot, private val scripted: Boolean, private val syntheticSpreadBehavior: SyntheticSpreadBehavior) {
    /**
     * Is true if the document contains scripting
     */
    fun isScripted(): Boolean {
        return this.scripted
    }
    /**
     * Writes only name/value pairs, with no start or end object, so the caller must call
     * writeStartObject before this and writeEndObject after it; the order of the calls here is the
     * field order in the output.
     */
    @Throws(IOException::class)
    internal fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("contentUrl")
        generator.writeString(this.contentUrl)

        generator.writeFieldName("hasRemoteResources")
        generator.writeBoolean(this.hasRemoteResources)

        generator.writeFieldName("inLinearContent")
        generator.writeBoolean(this.inLinearContent)

        generator.writeFieldName("indexInSpine")
        generator.writeNumber(this.indexInSpine)

        generator.writeFieldName("layout")
        this.layout.serialize(generator)

        // An explicit null is written instead of leaving the field out, because parse rejects a
        // missing mediaType key.
        if (this.mediaType != null) {
            generator.writeFieldName("mediaType")
            generator.writeString(this.mediaType)
        } else {
            generator.writeNullField("mediaType")
        }

        generator.writeFieldName("pageSpreadSlot")
        this.pageSpreadSlot.serialize(generator)

        generator.writeFieldName("scripted")
        generator.writeBoolean(this.scripted)

        generator.writeFieldName("syntheticSpreadBehavior")
        this.syntheticSpreadBehavior.serialize(generator)
    }
    internal companion object {
        @Throws(IOException::class)
        internal fun parse(node: ObjectNode): ContentDocumentData {
            // node.get returns null only when the key is absent, while a JSON null value comes
            // back as a node, so each check of this kind rejects missing keys but lets null values
            // through.
            val contentUrlNode = node.get("contentUrl")
            if (contentUrlNode == null) {
                throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'contentUrl'")
            }
            val contentUrl = contentUrlNode.asText()

            val hasRemoteResourcesNode = node.get("hasRemoteResources")
            if (hasRemoteResourcesNode == null) {
                throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'hasRemoteResources'")
            }
            // asBoolean converts the value rather than checking its type, so a value that cannot
            // be read as a boolean becomes false instead of raising an error; asInt below likewise
            // falls back to 0.
            val hasRemoteResources = hasRemoteResourcesNode.asBoolean()

            val inLinearContentNode = node.get("inLinearContent")
            if (inLinearContentNode == null) {
                throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'inLinearContent'")
            }
            val inLinearContent = inLinearContentNode.asBoolean()

            val indexInSpineNode = node.get("indexInSpine")
            if (indexInSpineNode == null) {
                throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'indexInSpine'")
            }
            val indexInSpine = indexInSpineNode.asInt()

            val layoutNode = node.get("layout")
            if (layoutNode == null) {
                throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'layout'")
            }
            val layout = ContentDocumentLayout.deserialize(layoutNode)

            val mediaTypeNode = node.get("mediaType")
            if (mediaTypeNode == null) {
                throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'mediaType'")
            }
            // mediaType is the one field where JSON null is accepted, and it maps to Kotlin null:
            // for example {"mediaType": null} yields mediaType == null, while a missing key has
            // already thrown above.
            val mediaType: String?
            if (mediaTypeNode.isNull) {
                mediaType = null
            } else {
                mediaType = mediaTypeNode.asText()
            }

            val pageSpreadSlotNode = node.get("pageSpreadSlot")
            if (pageSpreadSlotNode == null) {
                throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'pageSpreadSlot'")
            }
            val pageSpreadSlot = PageSpreadSlot.deserialize(pageSpreadSlotNode)

            val scriptedNode = node.get("scripted")
            if (scriptedNode == null) {
                throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'scripted'")
            }
            val scripted = scriptedNode.asBoolean()

            val syntheticSpreadBehaviorNode = node.get("syntheticSpreadBehavior")
            if (syntheticSpreadBehaviorNode == null) {
                throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'syntheticSpreadBehavior'")
            }
            val syntheticSpreadBehavior = SyntheticSpreadBehavior.deserialize(syntheticSpreadBehaviorNode)

            // Arguments are positional and three of them are Booleans, so a swap between those
            // would still compile; keep this order in step with the constructor.
            return ContentDocumentData(contentUrl, hasRemoteResources, inLinearContent, indexInSpine, layout, mediaType, pageSpreadSlot, scripted, syntheticSpreadBehavior)
        }
    }
}
