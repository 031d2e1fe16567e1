/*
 * Base bridge message carrying a type tag. Subclasses override serialize and call super first, so
 * the type field always leads their output.
 */
package com.telnetro.nativebridge.message

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

open class NativeBridgeMessage(val type: String) {
  @Throws(IOException::class)
  open fun serialize(generator: JsonGenerator) {
    // Writes a field pair without object delimiters, leaving the object's start and end to the
    // caller.
    generator.writeFieldName("type")
    generator.writeString(type)
  }

  companion object {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): NativeBridgeMessage {
      val typeField: JsonNode = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeMessage: 'type'")
      val type = typeField.asText()

      // Returns a plain base instance holding the type tag, not the matching subclass.
      return NativeBridgeMessage(type)
    }
  }
}
