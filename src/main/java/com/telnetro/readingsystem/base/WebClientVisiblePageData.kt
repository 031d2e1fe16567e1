/*
 * Converts the data for one visible page to and from JSON; the data holds an optional bounding
 * rectangle, a spread slot, two locators and a spine index. parse reads each key from an
 * ObjectNode and treats boundingClientRect as the only nullable field. It throws IOException for
 * any missing key, or for a non-object value where an object is required. serialize first writes
 * the rectangle, then the slot, then the range locator, nesting the rectangle and the locator as
 * objects of their own.
 */
package com.telnetro.readingsystem.base

import locator.SimpleLocatorData
import com.telnetro.core.base.Rect2
import com.telnetro.core.publication.base.PageSpreadSlot
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import app.manifest.ActualValueMessage
import serialization.JsonFieldWriter

/**
 * Represents a page that is presented to the user.
 */
data class WebClientVisiblePageData(
    val boundingClientRect: Rect2?,
    val pageSpreadSlot: PageSpreadSlot,
    val rangeLocator: SimpleLocatorData,
    val readerDocumentIndexInSpine: Int,
    val startLocator: SimpleLocatorData,
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // A null rectangle is written as an explicit JSON null, because parse requires the key and
        // maps JSON null back to null.
        if (this.boundingClientRect != null) {
            generator.writeFieldName("boundingClientRect")
            generator.writeStartObject()
            this.boundingClientRect.serializeFields(generator = generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("boundingClientRect")
        }
        generator.writeFieldName("pageSpreadSlot")
        // The slot writes its own value right after the field name, with no object wrapped around
        // it here.
        this.pageSpreadSlot.serialize(generator)
        generator.writeFieldName("rangeLocator")
        generator.writeStartObject()
        this.rangeLocator.serializeFields(generator = generator)
        generator.writeEndObject()
        generator.writeFieldName("readerDocumentIndexInSpine")
        JsonFieldWriter.writeNumber(generator = generator, value = this.readerDocumentIndexInSpine, fieldName = "startLocator")
        this.startLocator.serializeFields(generator = generator)
        generator.writeEndObject()
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): WebClientVisiblePageData {
            val boundingClientRectNode = node.get("boundingClientRect") ?: throw IOException("JsonParser: Property missing when parsing WebClientVisiblePageData: 'boundingClientRect'")
            // Only boundingClientRect accepts JSON null; any other non-object value, such as a
            // string or a number, is rejected.
            val boundingClientRect = if (boundingClientRectNode.isNull) {
                null
            } else if (boundingClientRectNode is ObjectNode) {
                Rect2.parse(boundingClientRectNode)
            } else {
                throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing Rect. Actual: ", boundingClientRectNode))
            }
            val pageSpreadSlotNode = node.get("pageSpreadSlot") ?: throw IOException("JsonParser: Property missing when parsing WebClientVisiblePageData: 'pageSpreadSlot'")
            // The raw node is passed on unchecked, so whether the slot value is valid is decided
            // by `PageSpreadSlot.deserialize`.
            val pageSpreadSlot = PageSpreadSlot.deserialize(pageSpreadSlotNode)
            val rangeLocatorNode = node.get("rangeLocator") ?: throw IOException("JsonParser: Property missing when parsing WebClientVisiblePageData: 'rangeLocator'")
            // Unlike boundingClientRect, a JSON null here is not an ObjectNode, so it falls to the
            // error branch; both locators must be objects.
            val rangeLocator = if (rangeLocatorNode is ObjectNode) {
                SimpleLocatorData.parse(rangeLocatorNode)
            } else {
                throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ", rangeLocatorNode))
            }
            val readerDocumentIndexInSpineNode = node.get("readerDocumentIndexInSpine") ?: throw IOException("JsonParser: Property missing when parsing WebClientVisiblePageData: 'readerDocumentIndexInSpine'")
            // asInt coerces rather than validates, so non-numeric text gives 0 and a fraction such
            // as 2.5 is truncated to 2.
            val readerDocumentIndexInSpine = readerDocumentIndexInSpineNode.asInt()
            val startLocatorNode = node.get("startLocator") ?: throw IOException("JsonParser: Property missing when parsing WebClientVisiblePageData: 'startLocator'")
            val startLocator = if (startLocatorNode is ObjectNode) {
                SimpleLocatorData.parse(startLocatorNode)
            } else {
                throw IOException(ActualValueMessage.build("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: ", startLocatorNode))
            }
            return WebClientVisiblePageData(boundingClientRect = boundingClientRect, pageSpreadSlot = pageSpreadSlot, rangeLocator = rangeLocator, readerDocumentIndexInSpine = readerDocumentIndexInSpine, startLocator = startLocator)
        }
    }
}
