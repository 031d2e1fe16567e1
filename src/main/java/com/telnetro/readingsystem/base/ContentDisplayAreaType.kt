/*
 * Enumerates display area sizing kinds, each written to and read from JSON as its value string.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class ContentDisplayAreaType(val value: String){
  ASPECT_RATIO("ASPECT_RATIO"),
  CALCULATED_FROM_PUBLICATION_CONTENT("CALCULATED_FROM_PUBLICATION_CONTENT"),
  FILL("FILL");

  fun serialize(generator: JsonGenerator) {
    generator.writeString(value)
  }

  companion object {
    fun parse(node: JsonNode): ContentDisplayAreaType {
      // The lookup is exact and case sensitive, so any text that matches no value raises
      // IOException.
      return valueMapper[node.asText()]
        ?: throw IOException("JsonParser: Unexpected enum value for ContentDisplayAreaType: '$node'")
    }

    /**
     * Built once on first use and keyed by value rather than by enum name.
     */
    private val valueMapper: MutableMap<String, ContentDisplayAreaType> by lazy {
      HashMap<String, ContentDisplayAreaType>().also { map ->
        ContentDisplayAreaType.values().forEach { e -> map[e.value] = e }
      }
    }
  }
}
