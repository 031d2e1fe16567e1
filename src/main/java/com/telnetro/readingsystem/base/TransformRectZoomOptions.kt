/*
 * Holds optional zoom settings for a transform to a rectangle and moves them to and from JSON
 * through Jackson. serialize writes only the fields that are set into an object the caller has
 * already opened. parse reads them back from an ObjectNode, so a field that was left out stays
 * null.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class TransformRectZoomOptions(
    val animationOptions: TransformAnimationOptions? = null,
    val maxScaleFactor: Double? = null
) {
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // The nested animation object gets its braces here, around the call to its own serialize.
        if (animationOptions != null) {
            generator.writeFieldName("animationOptions")
            generator.writeStartObject()
            animationOptions.serialize(generator)
            generator.writeEndObject()
        }

        if (maxScaleFactor != null) {
            generator.writeFieldName("maxScaleFactor")
            generator.writeNumber(maxScaleFactor)
        }
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): TransformRectZoomOptions {
            // A missing key leaves the field null, but a present non-numeric maxScaleFactor
            // becomes 0.0, which is Jackson's asDouble default.
            return TransformRectZoomOptions(
                animationOptions = node["animationOptions"]?.let { property ->
                    if (property !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing TransformAnimationOptions. Actual: ${property}")
                    }

                    TransformAnimationOptions.parse(property)
                },
                maxScaleFactor = node["maxScaleFactor"]?.asDouble()
            )
        }
    }
}
