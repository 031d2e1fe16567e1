package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Values -1, 0 and 1 order the anchor points before, on, and after the target, and are sent as
 * numbers, not names.
 */
public enum class ContentBlockTargetAnchorPoint (
  public val `value`: Int,
) {
  /**
   * The content fragment targets a position before the target content.
   */
  BEFORE_CONTENT_LOCATION(-1),

  /**
   * The content fragment targets the target content.
   */
  INTERSECTS_CONTENT_LOCATION(0),

  /**
   * The content fragment targets a position after the target content.
   */
  AFTER_CONTENT_LOCATION(1);

  public fun serialize(generator: JsonGenerator) {
    generator.writeNumber(this.value)
  }

  internal companion object {
    @JvmStatic
    private val valueMapper by lazy { getValueMap() }

    @JvmStatic
    private fun getValueMap(): HashMap<Int, ContentBlockTargetAnchorPoint> {
      val map = HashMap<Int, ContentBlockTargetAnchorPoint>()
            for (item in ContentBlockTargetAnchorPoint.values()) {
              map.put(item.value, item)
            }
      return map
    }

    fun parse(node: JsonNode): ContentBlockTargetAnchorPoint {
      // asInt turns a non-numeric node into 0, so such input silently parses as
      // INTERSECTS_CONTENT_LOCATION instead of throwing.
      val result = valueMapper[node.asInt()]
      ?: throw IOException("JsonParser: Unexpected enum value for ContentBlockTargetAnchorPoint: " +
          "'$node'")
      return result
    }
  }
}
