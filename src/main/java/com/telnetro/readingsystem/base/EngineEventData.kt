/*
 * Carries an engine event's object type and event type, and maps them to and from JSON. serialize
 * writes both into an object the caller has opened, and parse reverses it.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

open class EngineEventData(
  val objectType: EngineEventDataObjectType = EngineEventDataObjectType.ENGINE_EVENT,
  val type: EngineEventDataType
) {
  open fun serialize(generator: JsonGenerator) {
     generator.writeFieldName("objectType")
    objectType.serialize(generator)
     generator.writeFieldName("type")
    type.serialize(generator)
  }

  companion object {
    /**
     * Builds a plain EngineEventData, so fields that a subclass adds are not read here.
     */
    fun parse(node: ObjectNode): EngineEventData {
      val objectTypeNode: JsonNode? = node.get("objectType")
      // A missing objectType becomes ENGINE_EVENT, matching the constructor default.
      val objectType = if (objectTypeNode == null) EngineEventDataObjectType.ENGINE_EVENT else EngineEventDataObjectType.parse(objectTypeNode)
      val typeNode: JsonNode? = node.get("type")
      // type has no default, so parsing stops with IOException instead of building a partial
      // event.
      if (typeNode == null) {
        throw IOException("JsonParser: Property missing when parsing EngineEventData: 'type'")
      }
      val type = EngineEventDataType.parse(typeNode)
      return EngineEventData(
      objectType = objectType,
      type = type
      )
    }
  }
}
