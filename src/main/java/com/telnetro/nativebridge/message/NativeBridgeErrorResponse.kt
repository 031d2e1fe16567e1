/*
 * Defines the bridge error reply, tagged INativeBridgeErrorResponse. serialize writes the type
 * field first and then this message's fields. parse rebuilds an instance from an object node,
 * requiring errorType and message and treating namespace and stack as optional.
 */
package com.telnetro.nativebridge.message

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class NativeBridgeErrorResponse(val errorType: String, val message: String, val namespace: String? = null, val stack: String? = null) : NativeBridgeMessage("INativeBridgeErrorResponse") {
  @Throws(IOException::class)
  override fun serialize(generator: JsonGenerator) {
    // Only field pairs are written, so the caller must open the JSON object before this call and
    // close it afterwards.
    super.serialize(generator)
    generator.writeFieldName("errorType")
    generator.writeString(errorType)
    generator.writeFieldName("message")
    generator.writeString(message)
    // A null optional is left out entirely rather than written as JSON null, and parse then reads
    // the missing key back as null.
    if (namespace != null) {
      generator.writeFieldName("namespace")
      generator.writeString(namespace)
    }

    if (stack != null) {
      generator.writeFieldName("stack")
      generator.writeString(stack)
    }

  }

  companion object {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): NativeBridgeErrorResponse {
      // A missing required key raises IOException. A key present with any value, including JSON
      // null, is accepted and read through asText.
      val errorTypeField: JsonNode = node.get("errorType") ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeErrorResponse: 'errorType'")
      val errorType = errorTypeField.asText()

      val messageField: JsonNode = node.get("message") ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeErrorResponse: 'message'")
      val message = messageField.asText()

      val namespaceField = node.get("namespace")
      val namespace = if (namespaceField == null) null else namespaceField.asText()

      val stackField = node.get("stack")
      val stack = if (stackField == null) null else stackField.asText()

      // The type field of the node is not checked here.
      return NativeBridgeErrorResponse(errorType, message, namespace, stack)
    }
  }
}
