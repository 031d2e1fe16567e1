package com.telnetro.readingsystem.renderer

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * The positioning of the scrollbar element.
 */
enum class ScrollRendererScrollbarPosition(val value: String) {
  /**
   * The string values are the exact JSON text used by both serialize and parse, so renaming a
   * constant alone does not change the wire format.
   */
  DOCUMENT("DOCUMENT"),
  READER_VIEW("READER_VIEW");

  /**
   * Serialize the ScrollRendererScrollbarPosition into a JsonGenerator instance
   * @param generator JsonGenerator instance
   */
  @Throws(IOException::class)
  fun serialize(generator: JsonGenerator) {
    generator.writeString(this.value)
  }

  companion object {
    /**
     * The lookup map is built once, on first use, from every constant's value.
     */
    private val valueMapper : Map<String, ScrollRendererScrollbarPosition> by lazy {
      ScrollRendererScrollbarPosition.values().associateBy { it.value }
    }

    /**
     * Converts the JsonNode into a ScrollRendererScrollbarPosition instance
     * @return ScrollRendererScrollbarPosition instance
     * @throws IOException if the JsonNode contains an invalid value
     */
    @Throws(IOException::class)
    fun parse(node: JsonNode): ScrollRendererScrollbarPosition {
      // asText also turns non-text nodes into their textual form, so only content that matches a
      // value exactly will resolve.
      val textValue = node.asText()

      // Any text that matches no constant is rejected instead of being mapped to a default. The
      // message includes the node as JSON.
      return valueMapper[textValue] ?:
        throw IOException("JsonParser: Unexpected enum value for ScrollRendererScrollbarPosition: '${node}'")
    }
  }
}
