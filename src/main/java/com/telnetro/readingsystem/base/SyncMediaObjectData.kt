/*
 * Pairs a nullable duration with resource metadata and converts them to and from JSON. Both keys
 * are required when parsing. The duration may be JSON null, and the metadata must be a JSON
 * object.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.io.base.ResourceMetadata
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class SyncMediaObjectData(
  val durationMs: Int?,
  val resourceMetadata: ResourceMetadata,
) {
  /**
   * A null duration is written as explicit JSON null so that `parse`, which requires the key, can
   * read it back.
   */
  fun serialize(generator: JsonGenerator) {
    durationMs?.let {
      generator.writeFieldName("durationMs")
      generator.writeNumber(it)
    } ?: run {
      generator.writeNullField("durationMs")
    }
    generator.writeFieldName("resourceMetadata")
    // The metadata gets its own braces here, so its `serialize` call runs inside an object that is
    // already open.
    generator.writeStartObject()
    resourceMetadata.serialize(generator)
    generator.writeEndObject()
  }

  companion object {
    fun parse(node: ObjectNode): SyncMediaObjectData {
      // Resolve "durationMs"
      val durationMs: Int?
      node["durationMs"]?.let {
        // Null maps to a null duration. A non-numeric value becomes 0 through `asInt` rather than
        // failing.
        durationMs = if (it.isNull) null else it.asInt()
      } ?: run {
        throw IOException("JsonParser: Property missing when parsing SyncMediaObjectData: 'durationMs'")
      }

      // Resolve "resourceMetadata"
      val resourceMetadata: ResourceMetadata
      node["resourceMetadata"]?.let {
        if (it !is ObjectNode) {
          // A non-object node is rejected before it is handed to the metadata parser.
          throw IOException("JsonParser: Expected an object when parsing ResourceMetadata. Actual: ${it}")
        }
        resourceMetadata = ResourceMetadata.Companion.parse(node = it)
      } ?: run {
        throw IOException("JsonParser: Property missing when parsing SyncMediaObjectData: 'resourceMetadata'")
      }

      return SyncMediaObjectData(
        durationMs = durationMs,
        resourceMetadata = resourceMetadata,
      )
    }
  }
}
