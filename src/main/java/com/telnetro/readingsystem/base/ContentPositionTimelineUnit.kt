/*
 * Lists the units a content position timeline can count in, and converts each to and from its JSON
 * string.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class ContentPositionTimelineUnit(val value: String){
  CHARACTERS("CHARACTERS"),
  DOCUMENTS("DOCUMENTS"),
  PAGES("PAGES"),
  WORDS("WORDS");

  fun serialize(generator: JsonGenerator) {
    generator.writeString(value)
  }

  companion object {
    fun parse(node: JsonNode): ContentPositionTimelineUnit {
      // asText is matched exactly against the value strings, so a differently cased or unknown
      // unit raises IOException.
      return valueMapper[node.asText()]
        ?: throw IOException("JsonParser: Unexpected enum value for ContentPositionTimelineUnit: '$node'")
    }

    /**
     * Filled lazily on first parse, mapping each value string to its constant.
     */
    private val valueMapper: MutableMap<String, ContentPositionTimelineUnit> by lazy {
      HashMap<String, ContentPositionTimelineUnit>().also { map ->
        ContentPositionTimelineUnit.values().forEach { e -> map[e.value] = e }
      }
    }
  }
}
