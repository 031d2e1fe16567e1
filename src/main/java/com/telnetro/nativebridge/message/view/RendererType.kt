/*
 * Defines the five renderer tags, each serialized as a JSON string equal to its constant name, and
 * maps such strings back to constants by exact, case-sensitive lookup.
 */
package com.telnetro.nativebridge.message.view

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class RendererType(val value: String) {
  FLIP_BOOK("FLIP_BOOK"),

  SINGLE_DOCUMENT_SCROLL("SINGLE_DOCUMENT_SCROLL"),

  SINGLE_PAGE_SWIPE("SINGLE_PAGE_SWIPE"),

  SPREAD_SWIPE("SPREAD_SWIPE"),

  STACK("STACK");

  fun serialize(generator: JsonGenerator) {
    generator.writeString(value)
  }

  companion object {
    // Instantiate the map for quick lookup by value name
    private val valueMapper: Map<String, RendererType> by lazy {
      val map = HashMap<String, RendererType>()

      for (enum in RendererType.values()) {
        map[enum.value] = enum
      }

      map
    }

    fun parse(node: JsonNode): RendererType {
      // Non-string nodes are read through asText, and any text that matches no tag, such as
      // "flip_book", throws IOException.
      return valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for RendererType: '${node}'")
    }
  }
}
