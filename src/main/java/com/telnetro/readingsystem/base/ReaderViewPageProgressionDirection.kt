package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

// Defines the **page progression direction** for the reader view.
//
// The page progression direction controls whether the paged display proceeds left-to-right or right-to-left.
enum class ReaderViewPageProgressionDirection(val value: String){
    // Left-to-right page progression direction.
    LTR("LTR"),
    // Right-to-left page progression direction.
    RTL("RTL");
  
  /**
   * Writes only a bare string value, so the caller must already be positioned at a field name or
   * array slot.
   */
  fun serialize(generator: JsonGenerator) {
    generator.writeString(value)
  }
  
  companion object {
    private val valueMapper: Map<String, ReaderViewPageProgressionDirection> by lazy {
      val values = HashMap<String, ReaderViewPageProgressionDirection>()
      for (v in entries.toTypedArray()) {
        values[v.value] = v
      }
      values
    }
    
    fun parse(node: JsonNode): ReaderViewPageProgressionDirection {
      // Lookup is case-sensitive on the exact value string, so "ltr" fails; a non-text node is
      // matched by its text form.
      return valueMapper[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for ReaderViewPageProgressionDirection: '${node}'")
    }
  }
}
