package com.telnetro.readingsystem.formatadapter.pdf

import com.telnetro.readingsystem.base.ReaderPublicationClipboardOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options for a PDF reader publication.
 *
 * @property addTelnetroSpecificFragmentSelectorData When true, adds Telnetro specific data to fragment selectors in locators.
 * @property highResScaleThreshold Scale threshold above which high resolution canvases are used. Defaults to 1.1.
 * @property includeContentLocationInPointerMoveEvents Whether PDF page locations are included in `pointerMove` events.
 * Defaults to `false`.
 * @property maxCanvasPixels Maximum supported size of the rendered canvases. Defaults to 8388608 (4 * 2048^2).
 * @property textLayerOptions See [PdfTextLayerOptions]
 * @property additionalLocatorUrls Additional URLs that locators may use. Defaults to an empty list.
 * @property clipboardOptions Options specific to the Clipboard API. See [ReaderPublicationClipboardOptions]
 * @property defaultLocatorUrl Default URL used for locators. Not serialized when null.
 * @property preventDefaultContextMenu Determine whether the default context menu should be prevented or not. If not specified,
 * the default value is `false`.
 * @property preventDragAndDropActions Determine whether dragging, dropping, and drag-related events should be prevented. If not
 * set, the default value is `true`.
 */
data class PdfReaderPublicationOptions(
    val addTelnetroSpecificFragmentSelectorData: Boolean = false,
    val highResScaleThreshold: Double = 1.1,
    val includeContentLocationInPointerMoveEvents: Boolean = false,
    val maxCanvasPixels: Int = 8388608,
    val textLayerOptions: PdfTextLayerOptions = PdfTextLayerOptions(),
    val additionalLocatorUrls: List<String> = emptyList(),
    val clipboardOptions: ReaderPublicationClipboardOptions = ReaderPublicationClipboardOptions(),
    val defaultLocatorUrl: String? = null,
    val preventDefaultContextMenu: Boolean = false,
    val preventDragAndDropActions: Boolean = true
) {
    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): PdfReaderPublicationOptions {
            // Each absent field falls back to the same default as the constructor, so parse of an
            // empty object equals PdfReaderPublicationOptions(). Scalar fields use Jackson's
            // lenient as* conversions, so a wrongly typed value becomes that type's coercion
            // rather than an error.
            return PdfReaderPublicationOptions(
            addTelnetroSpecificFragmentSelectorData = node.get("addTelnetroSpecificFragmentSelectorData")?.let { it.asBoolean() } ?: false,
            highResScaleThreshold = node.get("highResScaleThreshold")?.let { it.asDouble() } ?: 1.1,
            includeContentLocationInPointerMoveEvents = node.get("includeContentLocationInPointerMoveEvents")?.let { it.asBoolean() } ?: false,
            maxCanvasPixels = node.get("maxCanvasPixels")?.let { it.asInt() } ?: 8388608,
            textLayerOptions = node.get("textLayerOptions")?.let { node -> if (node !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing PdfTextLayerOptions. Actual: ${node}") else PdfTextLayerOptions.parse(node) } ?: PdfTextLayerOptions(),
            additionalLocatorUrls = node.get("additionalLocatorUrls")?.map { node -> node.asText() } ?: emptyList(),
            clipboardOptions = node.get("clipboardOptions")?.let { node -> if (node !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing ReaderPublicationClipboardOptions. Actual: ${node}") else ReaderPublicationClipboardOptions.parse(node) } ?: ReaderPublicationClipboardOptions(),
            defaultLocatorUrl = node.get("defaultLocatorUrl")?.takeUnless { it.isNull }?.let { it.asText() },
            preventDefaultContextMenu = node.get("preventDefaultContextMenu")?.let { it.asBoolean() } ?: false,
            preventDragAndDropActions = node.get("preventDragAndDropActions")?.let { it.asBoolean() } ?: true
            )
        }
    }

    /**
     * Writes fields only, without the surrounding braces, which the caller supplies. Every field
     * is always written except defaultLocatorUrl.
     */
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("addTelnetroSpecificFragmentSelectorData")
        generator.writeBoolean(this.addTelnetroSpecificFragmentSelectorData)
        generator.writeFieldName("highResScaleThreshold")
        generator.writeNumber(this.highResScaleThreshold)
        generator.writeFieldName("includeContentLocationInPointerMoveEvents")
        generator.writeBoolean(this.includeContentLocationInPointerMoveEvents)
        generator.writeFieldName("maxCanvasPixels")
        generator.writeNumber(this.maxCanvasPixels)
        generator.writeFieldName("textLayerOptions")
        // Nested option classes also write fields only, so the braces are opened and closed here
        // around each call.
        generator.writeStartObject()
        this.textLayerOptions.serialize(generator)
        generator.writeEndObject()
        generator.writeFieldName("additionalLocatorUrls")
        generator.writeStartArray()
        for (additionalLocatorUrlsItem in additionalLocatorUrls) {
        generator.writeString(additionalLocatorUrlsItem)
        }
        generator.writeEndArray()
        generator.writeFieldName("clipboardOptions")
        generator.writeStartObject()
        this.clipboardOptions.serialize(generator)
        generator.writeEndObject()
        // Omitting the field when null lets parse restore null, since a missing key maps to null.
        if (this.defaultLocatorUrl != null) {
            generator.writeFieldName("defaultLocatorUrl")
            generator.writeString(this.defaultLocatorUrl)
        }
        generator.writeFieldName("preventDefaultContextMenu")
        generator.writeBoolean(this.preventDefaultContextMenu)
        generator.writeFieldName("preventDragAndDropActions")
        generator.writeBoolean(this.preventDragAndDropActions)
    }
}
