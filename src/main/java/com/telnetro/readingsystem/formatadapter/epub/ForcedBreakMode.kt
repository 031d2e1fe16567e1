/*
 * Converts forced-break modes to and from JSON strings: serialize writes each constant's value as
 * a JSON string, and parse looks a node's text up in a value-to-constant table, throwing
 * IOException when the text matches no mode.
 */
package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Properties for forced breaks.
 */
public enum class ForcedBreakMode(public val `value`: String) {
  PAGE("page"),
  LEFT("left"),
  RIGHT("right"),
  RECTO("recto"),
  VERSO("verso");

  @Throws(IOException::class)
  public fun serialize(generator: JsonGenerator) {
    generator.writeString(value)
  }

  public companion object {
    /**
     * Built once, on first use, from every constant's value.
     */
    private val valueMapper: Map<String, ForcedBreakMode> by lazy {
      val map = HashMap<String, ForcedBreakMode>()
      values().forEach {
        map[it.value] = it
      }
      return@lazy map
    }

    @Throws(IOException::class)
    public fun parse(node: JsonNode): ForcedBreakMode {
      // Matching is exact and case-sensitive, so "Page" fails.
      val result = valueMapper[node.asText()]
      if (result != null) {
        return result
      } else {
        throw IOException("JsonParser: Unexpected enum value for ForcedBreakMode: '" + node + "'")
      }
    }
  }
}
