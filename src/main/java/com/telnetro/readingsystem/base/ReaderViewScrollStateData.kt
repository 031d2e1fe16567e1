package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

// Contains the scroll state for the reader view.
data class ReaderViewScrollStateData(
  // The height of the scroll-container within the reader view.
  val rendererClientHeight: Double,
  
  // The most top, vertical scroll position in the reader view.
  val scrollTop: Double,
  
  // The total scroll height.
  val scrollHeight: Double,
  
  // Is `true` if the user is scrolling the reader view.
  val scrolling: Boolean
) {
  /**
   * Emits fields only; the caller wraps them in an object.
   */
  fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("rendererClientHeight")
    generator.writeNumber(rendererClientHeight)
    generator.writeFieldName("scrollTop")
    generator.writeNumber(scrollTop)
    generator.writeFieldName("scrollHeight")
    generator.writeNumber(scrollHeight)
    generator.writeFieldName("scrolling")
    generator.writeBoolean(scrolling)
  }
  
  companion object {
    fun parse(node: ObjectNode): ReaderViewScrollStateData {
      val rendererClientHeightNode: JsonNode? = node.get("rendererClientHeight")
      // All four fields are required, but only absence throws; a value of the wrong type is
      // coerced, so a non-numeric height becomes 0.0.
      val rendererClientHeight: Double = rendererClientHeightNode?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing ReaderViewScrollStateData: 'rendererClientHeight'")
      val scrollTopNode: JsonNode? = node.get("scrollTop")
      val scrollTop: Double = scrollTopNode?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing ReaderViewScrollStateData: 'scrollTop'")
      val scrollHeightNode: JsonNode? = node.get("scrollHeight")
      val scrollHeight: Double = scrollHeightNode?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing ReaderViewScrollStateData: 'scrollHeight'")
      val scrollingNode: JsonNode? = node.get("scrolling")
      // Absence throws, but a value that cannot be read as a boolean becomes false rather than
      // failing.
      val scrolling: Boolean = scrollingNode?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing ReaderViewScrollStateData: 'scrolling'")
      return ReaderViewScrollStateData(rendererClientHeight=rendererClientHeight, scrollTop=scrollTop, scrollHeight=scrollHeight, scrolling=scrolling)
    }
  }
}
