/*
 * Describes one view annotation to create by pairing its id with a WebClientLocation, and converts
 * it to and from JSON fields. Like the notifications that embed it, serialize writes only fields
 * into an object the caller has opened, and parse reads the same fields back.
 */
package com.telnetro.nativebridge.message.annotationlayer

import com.telnetro.nativebridge.message.common.WebClientLocation
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * As a data class, it gets equals, hashCode and copy over both properties.
 */
internal data class ViewAnnotationDef(
    val viewAnnotationId: Int,
    val location: WebClientLocation,
) {
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("viewAnnotationId")
        generator.writeNumber(this.viewAnnotationId)

        generator.writeFieldName("location")
        // The location's serialize writes fields only, so the braces are written here around it.
        generator.writeStartObject()
        this.location.serialize(generator)
        generator.writeEndObject()
    }

    companion object {
        fun parse(node: ObjectNode): ViewAnnotationDef {
            val viewAnnotationId =
                node.get("viewAnnotationId")?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationDef: 'viewAnnotationId'")

            val location = node.get("location") ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationDef: 'location'")
            if (location !is ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing WebClientLocation. Actual: $location")
            }
            // The type property of the location object decides which WebClientLocation subtype
            // parses it. For {"type":"LOCATOR",...}, the whole object, type included, goes to
            // Locator.parse, and any value other than LOCATOR or NAVIGATION_ITEM throws
            // IOException.
            val locationSubtypeValue = location.get("type").asText()
            val locationResult =
                when (locationSubtypeValue) {
                    "LOCATOR" -> WebClientLocation.Locator.parse(location)
                    "NAVIGATION_ITEM" -> WebClientLocation.NavigationItem.parse(location)
                    else -> throw IOException("JsonParser: Unknown subtype value when parsing WebClientLocation: '$locationSubtypeValue'")
                }

            return ViewAnnotationDef(viewAnnotationId, locationResult)
        }
    }
}
