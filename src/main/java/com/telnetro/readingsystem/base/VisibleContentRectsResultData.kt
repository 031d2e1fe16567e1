/*
 * Carries a visible-content measurement (an optional bounding rectangle, a locator and a list of
 * rects) to and from Jackson JSON. serialize writes the three fields into an object the caller has
 * already opened. parse looks up each key by name in an ObjectNode and hands nested objects to
 * their own parse methods. It fails with an IOException on the first missing key or wrongly shaped
 * value.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.base.Rect2
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import locator.SimpleLocatorData

data class VisibleContentRectsResultData (
    val boundingClientRect: Rect2?,
    val locator: SimpleLocatorData,
    val rects: List<VisibleContentRectData>
) {

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // The key is always written, as an explicit null when there is no rectangle, because parse
        // rejects a document where the key is absent.
        if (boundingClientRect != null) {
            generator.writeFieldName("boundingClientRect")
            generator.writeStartObject()
            boundingClientRect.serializeFields(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("boundingClientRect")
        }

        generator.writeFieldName("locator")
        generator.writeStartObject()
        locator.serialize(generator)
        generator.writeEndObject()

        generator.writeFieldName("rects")
        generator.writeStartArray()
        for (value in this.rects) {
            generator.writeStartObject()
            value.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): VisibleContentRectsResultData {
            // get returns null only for an absent key. A JSON null arrives as a node whose isNull
            // is true and maps to a null rectangle, while any non-object value such as a number
            // fails.
            val boundingClientRectNode = node.get("boundingClientRect") ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectsResultData: 'boundingClientRect'")
            val boundingClientRect = when {
                boundingClientRectNode.isNull -> null
                boundingClientRectNode is ObjectNode -> Rect2.parse(boundingClientRectNode)
                else -> throw IOException("JsonParser: Expected an object when parsing Rect. Actual: " + boundingClientRectNode)
            }

            val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectsResultData: 'locator'")
            val locator: SimpleLocatorData
            if (locatorNode is ObjectNode) {
                locator = SimpleLocatorData.parse(locatorNode)
            } else {
                throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: " + locatorNode)
            }

            val rectsNode = node.get("rects") ?: throw IOException("JsonParser: Property missing when parsing VisibleContentRectsResultData: 'rects'")
            val rectsList : MutableList<VisibleContentRectData> = mutableListOf()
            // Each element must be an object. An empty array yields an empty list, and one bad
            // element fails the whole parse.
            for (value in rectsNode) {
                if (value is ObjectNode) {
                    rectsList.add(VisibleContentRectData.parse(value))
                } else {
                    throw IOException("JsonParser: Expected an object when parsing VisibleContentRectData. Actual: " + value)
                }
            }

            return VisibleContentRectsResultData(boundingClientRect, locator, rectsList)
        }
    }
}
