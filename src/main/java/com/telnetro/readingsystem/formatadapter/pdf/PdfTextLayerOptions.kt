package com.telnetro.readingsystem.formatadapter.pdf

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options for the text layer of rendered PDF pages.
 *
 * @property customCss Custom CSS string to apply to the text layer. Serialized as null when not set.
 */
data class PdfTextLayerOptions(
    val customCss: String? = null
) {
    /**
     * A JSON null and a missing key both parse to null, so null round-trips even though serialize
     * writes an explicit null.
     */
    companion object {
        fun parse(node: ObjectNode): PdfTextLayerOptions {
            return PdfTextLayerOptions(
            customCss = (if (node.get("customCss")?.isNull == true) null else node.get("customCss"))?.let { it.asText() }
            )
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // Unlike defaultLocatorUrl in the publication options, the field is always written, as
        // null when unset.
        if (this.customCss != null) { 
        generator.writeFieldName("customCss")
        generator.writeString(this.customCss)
        } else { 
        generator.writeNullField("customCss")
        }
    }
}
