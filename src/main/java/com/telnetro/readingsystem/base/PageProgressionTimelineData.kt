/*
 * Holds a snapshot of a page progression timeline: its type, total page count and visible range.
 * `serialize` writes the three fields into an object the caller has opened, with the range wrapped
 * in its own braces. The companion `parse` requires all three keys and throws `IOException` when
 * one is missing or the range is not an object.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class PageProgressionTimelineData(
  /**
   * The level on which the page progression timeline is calculated.
   */
  val timelineType: PageProgressionTimelineType,
  /**
   * The total number of pages in the timeline.
   */
  val totalNumberOfPages: Int,
  val visibleTimelineRange: PageProgressionTimelineRangeData
) {

  @Throws(IOException::class)
  public fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("timelineType")
    // No braces are written here, so `PageProgressionTimelineType.serialize` must emit the whole
    // value; `parse` passes it the raw node.
    this.timelineType.serialize(generator)
    generator.writeFieldName("totalNumberOfPages")
    generator.writeNumber(this.totalNumberOfPages)
    generator.writeFieldName("visibleTimelineRange")
    generator.writeStartObject()
    this.visibleTimelineRange.serialize(generator)
    generator.writeEndObject()
  }

  public companion object {
    @Throws(IOException::class)
    public fun parse(node: ObjectNode): PageProgressionTimelineData {
      val timelineTypeNode = node.get("timelineType")
        ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineData: 'timelineType'")
      val timelineType = PageProgressionTimelineType.parse(timelineTypeNode)
      val totalNumberOfPagesNode = node.get("totalNumberOfPages")
        ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineData: 'totalNumberOfPages'")
      // `asInt` coerces rather than validates, so a non-numeric value becomes 0 pages instead of
      // an error.
      val totalNumberOfPages = totalNumberOfPagesNode.asInt()
      val visibleTimelineRangeNode = node.get("visibleTimelineRange")
        ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineData: 'visibleTimelineRange'")
      // The range has no default and no null case: only an `ObjectNode` is accepted, and JSON null
      // throws like any other non-object.
      val visibleTimelineRange = if (visibleTimelineRangeNode is ObjectNode) {
        PageProgressionTimelineRangeData.parse(visibleTimelineRangeNode)
      } else {
        throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelineRangeData. Actual: ${visibleTimelineRangeNode}")
      }
      return PageProgressionTimelineData(timelineType, totalNumberOfPages, visibleTimelineRange)
    }
  }
}
