package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Constraints on the number of items that is allowed to break onto a separate page without triggering the rule.
 * @property minItems The minimum number of items that are allowed to break onto a separate page without
 * triggering a penalty. A value of 1 means that up to one item may break without any
 * penalty.
 * @property penalty The penalty for breaking before the defined [minItems]. A low penalty means that it's allowed
 * to do such a break and a high penalty means that a break is discouraged.
 */
public data class ListBreakOptionsPenaltyRule(
  /**
   * The minimum number of items that are allowed to break onto a separate page without
   * triggering a penalty. A value of 1 means that up to one item may break without any
   * penalty.
   */
  public val minItems: Int,
  /**
   * The penalty for breaking before the defined [minItems]. A low penalty means that it's allowed
   * to do such a break and a high penalty means that a break is discouraged.
   */
  public val penalty: Int
) {
  /**
   * The caller must wrap this in writeStartObject and writeEndObject, as ListBreakOptions does.
   */
  @Throws(IOException::class)
  public fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("minItems")
    generator.writeNumber(minItems)
    generator.writeFieldName("penalty")
    generator.writeNumber(penalty)
  }

  public companion object {
    @Throws(IOException::class)
    public fun parse(node: ObjectNode): ListBreakOptionsPenaltyRule {
      // Both fields are required, but asInt yields 0 for a present non-numeric value, so a wrong
      // type gives minItems 0 and is not rejected.
      val rawMinItems: JsonNode = node.get("minItems") ?: throw IOException("JsonParser: Property missing when parsing ListBreakOptionsPenaltyRule: 'minItems'")
      val minItems: Int = rawMinItems.asInt()
      val rawPenalty: JsonNode = node.get("penalty") ?: throw IOException("JsonParser: Property missing when parsing ListBreakOptionsPenaltyRule: 'penalty'")
      val penalty: Int = rawPenalty.asInt()
      return ListBreakOptionsPenaltyRule(minItems, penalty)
    }
  }
}
