/*
 * Models three ways to size a content display area, and maps each to and from the fields of a JSON
 * object. Every variant's serialize first calls the base method, so the "type" tag is written
 * before the variant's own number. Each parse reads only that variant's field and uses the
 * constructor default when the key is absent.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode

sealed class ContentDisplayAreaOptions private constructor(
  val type: ContentDisplayAreaType
) {
  data class AspectRatio(
    val aspectRatio: Double = 0.66666666666
  ) : ContentDisplayAreaOptions(ContentDisplayAreaType.ASPECT_RATIO) {
    override fun serialize(generator: JsonGenerator) {
      super.serialize(generator)
      generator.writeFieldName("aspectRatio")
      generator.writeNumber(this.aspectRatio)
    }

    companion object {
      fun parse(node: ObjectNode): AspectRatio {
        val aspectRatioNode: JsonNode? = node.get("aspectRatio")
        // Only a missing key falls back to the default. An explicit JSON null is a NullNode, not a
        // Kotlin null, so asDouble yields 0.0 instead.
        val aspectRatio = if (aspectRatioNode == null) 0.66666666666 else aspectRatioNode.asDouble()
        return AspectRatio(
        aspectRatio = aspectRatio
        )
      }
    }
  }

  data object Fill : ContentDisplayAreaOptions(ContentDisplayAreaType.FILL) {
    /**
     * Fill has no fields, so the node is ignored and the singleton is returned.
     */
    fun parse(node: ObjectNode): Fill = this

    override fun serialize(generator: JsonGenerator) {
      super.serialize(generator)
    }
  }

  data class CalculatedFromPublication(
    val fallbackAspectRatio: Double = 0.66666666666
  ) : ContentDisplayAreaOptions(ContentDisplayAreaType.CALCULATED_FROM_PUBLICATION_CONTENT) {
    override fun serialize(generator: JsonGenerator) {
      super.serialize(generator)
      generator.writeFieldName("fallbackAspectRatio")
      generator.writeNumber(this.fallbackAspectRatio)
    }

    companion object {
      fun parse(node: ObjectNode): CalculatedFromPublication {
        val fallbackAspectRatioNode: JsonNode? = node.get("fallbackAspectRatio")
        val fallbackAspectRatio = if (fallbackAspectRatioNode == null) 0.66666666666 else fallbackAspectRatioNode.asDouble()
        return CalculatedFromPublication(
        fallbackAspectRatio = fallbackAspectRatio
        )
      }
    }
  }

  /**
   * Writes a field name and value but no object start or end, so the caller must already have
   * opened the JSON object.
   */
  open fun serialize(generator: JsonGenerator) {
     generator.writeFieldName("type")
    type.serialize(generator)
  }
}
