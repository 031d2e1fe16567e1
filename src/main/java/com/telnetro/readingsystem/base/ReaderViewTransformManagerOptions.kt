/*
 * Holds optional limits and settings for a reader view's transform manager, and converts them to
 * and from JSON through Jackson. serialize writes the properties into an object that the caller
 * has already opened, and the companion's parse reads them back from an ObjectNode. Null limits
 * are written as explicit JSON nulls, and the two Length offsets become nested objects whose inner
 * fields Length itself writes and reads. For absent properties, parse uses the same defaults as
 * the constructor: 300 ms and true.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.base.Length
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ReaderViewTransformManagerOptions(
  /**
   * Maximum horizontal offset applied to a zoomed transform.
   */
  val maxPanOffsetHorizontal: Length? = null,
  /**
   * Maximum vertical offset applied to a zoomed transform.
   */
  val maxPanOffsetVertical: Length? = null,
  /**
   * The maximum amount that an existing transform can be scaled up.
   */
  val maxScaleFactor: Double? = null,
  /**
   * The duration of the animation used when transformations are removed.
   */
  val removeTransformAnimationDurationMs: Int = 300,
  /**
   * Whether the active transform is removed when the ReaderView navigates.
   */
  val removeTransformOnNavigation: Boolean = true,
) {
  /**
   * Writes only the field entries, so the caller must call writeStartObject before this and
   * writeEndObject after it.
   */
  @Throws(IOException::class)
  fun serialize(generator: JsonGenerator) {
    if (this.maxPanOffsetHorizontal != null) {
      generator.writeFieldName("maxPanOffsetHorizontal")
      // Length.serializeFields writes only the inner fields, so the braces of the nested object
      // are opened and closed here.
      generator.writeStartObject()
      this.maxPanOffsetHorizontal.serializeFields(generator)
      generator.writeEndObject()
    } else {
      // A null limit is written as an explicit null, not left out, and parse turns that null back
      // into null.
      generator.writeNullField("maxPanOffsetHorizontal")
    }
    if (this.maxPanOffsetVertical != null) {
      generator.writeFieldName("maxPanOffsetVertical")
      generator.writeStartObject()
      this.maxPanOffsetVertical.serializeFields(generator)
      generator.writeEndObject()
    } else {
      generator.writeNullField("maxPanOffsetVertical")
    }
    if (this.maxScaleFactor != null) {
      generator.writeFieldName("maxScaleFactor")
      generator.writeNumber(this.maxScaleFactor)
    } else {
      generator.writeNullField("maxScaleFactor")
    }
    // The two non-nullable properties are always written, so a round trip keeps their values even
    // when they differ from the defaults.
    generator.writeFieldName("removeTransformAnimationDurationMs")
    generator.writeNumber(this.removeTransformAnimationDurationMs)
    generator.writeFieldName("removeTransformOnNavigation")
    generator.writeBoolean(this.removeTransformOnNavigation)
  }

  companion object {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): ReaderViewTransformManagerOptions {
      var maxPanOffsetHorizontalNode: JsonNode? = node.get("maxPanOffsetHorizontal")
      var maxPanOffsetHorizontal: Length? = null
      // An absent property and an explicit JSON null both give a null offset.
      if (maxPanOffsetHorizontalNode == null || maxPanOffsetHorizontalNode.isNull) {
        maxPanOffsetHorizontal = null
      } else {
        // A value that is present but not an object, such as the number 5, fails here and never
        // reaches Length.parse.
        if (maxPanOffsetHorizontalNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing Length. Actual: " + maxPanOffsetHorizontalNode)
        }
        maxPanOffsetHorizontal = Length.parse(maxPanOffsetHorizontalNode)
      }
      var maxPanOffsetVerticalNode: JsonNode? = node.get("maxPanOffsetVertical")
      var maxPanOffsetVertical: Length? = null
      if (maxPanOffsetVerticalNode == null || maxPanOffsetVerticalNode.isNull) {
        maxPanOffsetVertical = null
      } else {
        if (maxPanOffsetVerticalNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing Length. Actual: " + maxPanOffsetVerticalNode)
        }
        maxPanOffsetVertical = Length.parse(maxPanOffsetVerticalNode)
      }
      var maxScaleFactorNode: JsonNode? = node.get("maxScaleFactor")
      // Jackson's asDouble converts numeric text, so "1.5" gives 1.5, while text that is not
      // numeric gives 0.0.
      var maxScaleFactor: Double? = if (maxScaleFactorNode == null || maxScaleFactorNode.isNull) null else maxScaleFactorNode!!.asDouble()
      var removeTransformAnimationDurationMsNode: JsonNode? = node.get("removeTransformAnimationDurationMs")
      // Only a missing property falls back to 300. An explicit JSON null is a NullNode, and its
      // asInt returns 0.
      var removeTransformAnimationDurationMs: Int = if (removeTransformAnimationDurationMsNode == null) 300 else removeTransformAnimationDurationMsNode!!.asInt()
      var removeTransformOnNavigationNode: JsonNode? = node.get("removeTransformOnNavigation")
      // As with the duration, only absence gives the default of true. An explicit JSON null reads
      // as false through asBoolean.
      var removeTransformOnNavigation: Boolean = if (removeTransformOnNavigationNode == null) true else removeTransformOnNavigationNode!!.asBoolean()
      return ReaderViewTransformManagerOptions(
        maxPanOffsetHorizontal = maxPanOffsetHorizontal,
        maxPanOffsetVertical = maxPanOffsetVertical,
        maxScaleFactor = maxScaleFactor,
        removeTransformAnimationDurationMs = removeTransformAnimationDurationMs,
        removeTransformOnNavigation = removeTransformOnNavigation
      )
    }
  }
}
