/*
 * Lists the kinds of bridge envelope, each with a wire string equal to its constant name.
 * serialize writes that string, and parse maps text back through a table built once.
 */
package com.telnetro.nativebridge.message

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import java.util.HashMap

enum class NativeEnvelopeType(val value: String) {
  BRIDGE_READY("BRIDGE_READY"),
  NOTIFICATION("NOTIFICATION"),
  REQUEST("REQUEST"),
  RESPONSE_SUCCESS("RESPONSE_SUCCESS"),
  RESPONSE_ERROR("RESPONSE_ERROR"),
  ;

  @Throws(IOException::class)
  fun serialize(generator: JsonGenerator) {
    generator.writeString(value)
  }

  companion object {
    /**
     * The table is filled lazily on first parse call from all constants, keyed by wire string.
     */
    private val valueMapper: Map<String, NativeEnvelopeType> by lazy {
      val map = HashMap<String, NativeEnvelopeType>()
      for (type in values()) {
        map[type.value] = type
      }
      map
    }

    @Throws(IOException::class)
    fun parse(node: JsonNode): NativeEnvelopeType {
      // The lookup is exact and case-sensitive, so "request" raises IOException while "REQUEST"
      // returns REQUEST.
      val value = valueMapper[node.asText()]
      if (value == null) {
        throw IOException("JsonParser: Unexpected enum value for NativeEnvelopeType: '${node}'")
      }

      return value
    }
  }
}
