/*
 * Represents one metadata entry as a property, its localized content, an optional scheme and a
 * list of nested entries that refine it, and converts the whole tree to and from JSON. serialize
 * and parse both recurse through refinedBy, so a refinement can carry refinements of its own to
 * any depth. Nested values are wrapped here: serialize opens and closes an object around each
 * LocalizableString and RdfaProperty, because their writers emit only fields, and parse requires
 * those values to be ObjectNodes before handing them on.
 */
package com.telnetro.core.publication.base

import com.telnetro.core.base.LocalizableString
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class PublicationMetadataItem(val content: LocalizableString, private val contentScheme: RdfaProperty?, private val property: RdfaProperty, private val refinedBy: List<PublicationMetadataItem>) {
    /**
     * Expects the caller to have opened this item's own object; each refinement gets its own start
     * and end object around the recursive call.
     */
    @Throws(IOException::class)
    internal fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("content")
        generator.writeStartObject()
        this.content.serializeFields(generator)
        generator.writeEndObject()

        // A null contentScheme is written as an explicit JSON null, because parse requires the key
        // to be present.
        if (this.contentScheme != null) {
            generator.writeFieldName("contentScheme")
            generator.writeStartObject()
            this.contentScheme.serialize(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("contentScheme")
        }

        generator.writeFieldName("property")
        generator.writeStartObject()
        this.property.serialize(generator)
        generator.writeEndObject()

        generator.writeFieldName("refinedBy")
        generator.writeStartArray()
        for (item in this.refinedBy) {
            generator.writeStartObject()
            item.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }
    internal companion object {
        @Throws(IOException::class)
        internal fun parse(node: ObjectNode): PublicationMetadataItem {
            val contentNode = node.get("content")
            if (contentNode == null) {
                throw IOException("JsonParser: Property missing when parsing PublicationMetadataItem: 'content'")
            }
            // LocalizableString.parse takes an ObjectNode, so a content value that is not an
            // object is rejected here, with the offending node in the message.
            if (contentNode !is ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing LocalizableString. Actual: " + contentNode)
            }
            val content = LocalizableString.parse(contentNode)

            val contentSchemeNode = node.get("contentScheme")
            if (contentSchemeNode == null) {
                throw IOException("JsonParser: Property missing when parsing PublicationMetadataItem: 'contentScheme'")
            }
            // Like mediaType elsewhere, contentScheme must be present but may be JSON null; a
            // value that is not null must be an object.
            val contentScheme: RdfaProperty?
            if (contentSchemeNode.isNull) {
                contentScheme = null
            } else {
                if (contentSchemeNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing RdfaProperty. Actual: " + contentSchemeNode)
                }
                contentScheme = RdfaProperty.parse(contentSchemeNode)
            }

            val propertyNode = node.get("property")
            if (propertyNode == null) {
                throw IOException("JsonParser: Property missing when parsing PublicationMetadataItem: 'property'")
            }
            if (propertyNode !is ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing RdfaProperty. Actual: " + propertyNode)
            }
            val property = RdfaProperty.parse(propertyNode)

            val refinedByNode = node.get("refinedBy")
            if (refinedByNode == null) {
                throw IOException("JsonParser: Property missing when parsing PublicationMetadataItem: 'refinedBy'")
            }
            val refinedBy: List<PublicationMetadataItem>
            // An empty array yields an empty list, and each element must be an object, which is
            // parsed recursively by this same function.
            run {
                val elements = refinedByNode
                // 10 is only the starting capacity, and the list grows as needed.
                val typedList = ArrayList<PublicationMetadataItem>(10)
                for (item in elements) {
                    if (item !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing PublicationMetadataItem. Actual: " + item)
                    }
                    typedList.add(parse(item))
                }
                refinedBy = typedList
            }

            return PublicationMetadataItem(content, contentScheme, property, refinedBy)
        }
    }
}
