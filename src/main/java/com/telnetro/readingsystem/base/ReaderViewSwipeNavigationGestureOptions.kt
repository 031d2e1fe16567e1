/*
 * Holds the drag threshold and pointer-type settings for swipe navigation and converts them to and
 * from JSON with Jackson. serialize writes both fields into an object the caller has already
 * opened, and parse reads them back, using defaults when a field is absent.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

data class ReaderViewSwipeNavigationGestureOptions(
    val pointerDragThresholdPx: Int = 32,
    val pointerTypes: PointerTypeOptions = PointerTypeOptions(),
) {
    /**
     * The caller must open and close the enclosing object, because only field entries are written
     * here.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("pointerDragThresholdPx")
        generator.writeNumber(pointerDragThresholdPx)
        generator.writeFieldName("pointerTypes")
        generator.writeStartObject()
        pointerTypes.serialize(generator)
        generator.writeEndObject()
    }

    companion object {
        fun parse(node: ObjectNode): ReaderViewSwipeNavigationGestureOptions {
            return ReaderViewSwipeNavigationGestureOptions(
                pointerDragThresholdPx = node.get("pointerDragThresholdPx")?.asInt() ?: 32,
                pointerTypes = when (val pointerTypesNode = node.get("pointerTypes")) {
                    null -> PointerTypeOptions()
                    // A pointerTypes value that is present but not an object, such as an array,
                    // fails the parse instead of falling back to defaults.
                    !is ObjectNode -> throw IOException("JsonParser: Expected an object when parsing PointerTypeOptions. Actual: $pointerTypesNode")
                    else -> PointerTypeOptions.parse(pointerTypesNode)
                },
            )
        }
    }
}
