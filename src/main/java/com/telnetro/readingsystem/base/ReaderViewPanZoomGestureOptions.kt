package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

// Specifies what different kinds of gestures/pointers can be used to **pan/zoom** in the pan/zoom view.
data class ReaderViewPanZoomGestureOptions(
  // Configures if the user is allowed to **pan** the pan/zoom view by dragging with one pointer.
  // The default value is `true`.
  val allowSinglePointerPan: Boolean = true,
  
  // Configures the amount, in pixels, the user must pinch their fingers together before the pinch zoom gesture is triggered.
  // The default value is `32` pixels.
  val pinchZoomThresholdPx: Int = 32,
  
  // Configures what different kinds of input methods are permitted to pan/zoom.
  val pointerTypes: PointerTypeOptions = PointerTypeOptions(),
  
  // Specifies if zoom-out gestures should remove the html element's transform style.
  // The default value is `true`.
  val removeTransformOnZoomOutGesture: Boolean = true
) {
  /**
   * Writes fields only, without the enclosing braces, so the caller must open and close the object
   * around this call.
   */
  fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("allowSinglePointerPan")
    generator.writeBoolean(allowSinglePointerPan)
    generator.writeFieldName("pinchZoomThresholdPx")
    generator.writeNumber(pinchZoomThresholdPx)
    generator.writeFieldName("pointerTypes")
    // The nested options write only their fields, so this method supplies the braces for the
    // nested object.
    generator.writeStartObject()
    pointerTypes.serialize(generator)
    generator.writeEndObject()
    generator.writeFieldName("removeTransformOnZoomOutGesture")
    generator.writeBoolean(removeTransformOnZoomOutGesture)
  }
  
  companion object {
    fun parse(node: ObjectNode): ReaderViewPanZoomGestureOptions {
      val allowSinglePointerPanNode: JsonNode? = node.get("allowSinglePointerPan")
      // A missing field falls back to the same defaults as the constructor; asBoolean yields false
      // for values it cannot read as a boolean.
      val allowSinglePointerPan: Boolean = allowSinglePointerPanNode?.asBoolean() ?: true
      val pinchZoomThresholdPxNode: JsonNode? = node.get("pinchZoomThresholdPx")
      // A non-numeric value becomes 0 rather than an error, since asInt does not throw.
      val pinchZoomThresholdPx: Int = pinchZoomThresholdPxNode?.asInt() ?: 32
      val pointerTypesNode: JsonNode? = node.get("pointerTypes")
      val pointerTypes: PointerTypeOptions = when {
        pointerTypesNode == null -> PointerTypeOptions()
        // A present but non-object value, including JSON null, is rejected instead of being
        // replaced by defaults.
        pointerTypesNode is ObjectNode -> PointerTypeOptions.parse(pointerTypesNode)
        else -> throw IOException("JsonParser: Expected an object when parsing PointerTypeOptions. Actual: ${pointerTypesNode}")
      }
      val removeTransformOnZoomOutGestureNode: JsonNode? = node.get("removeTransformOnZoomOutGesture")
      val removeTransformOnZoomOutGesture: Boolean = removeTransformOnZoomOutGestureNode?.asBoolean() ?: true
      return ReaderViewPanZoomGestureOptions(allowSinglePointerPan=allowSinglePointerPan, pinchZoomThresholdPx=pinchZoomThresholdPx, pointerTypes=pointerTypes, removeTransformOnZoomOutGesture=removeTransformOnZoomOutGesture)
    }
  }
}
