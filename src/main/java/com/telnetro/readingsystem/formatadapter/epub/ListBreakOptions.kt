package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * An object containing paginator rules for breaking lists across pages.
 * @property orphans Describes a set of paginator rules for orphans within a list.
 * @property widows Describes a set of paginator rules for widows within a list.
 */
public data class ListBreakOptions(
  /**
   * Describes a set of paginator rules for orphans within a list.
   */
  public val orphans: ListBreakOptionsPenaltyRule? = null,
  /**
   * Describes a set of paginator rules for widows within a list.
   */
  public val widows: ListBreakOptionsPenaltyRule? = null
) {
  /**
   * A null rule leaves its field out entirely, so parse reads an absent field back as null and the
   * round trip holds.
   */
  @Throws(IOException::class)
  public fun serialize(generator: JsonGenerator) {
    if (orphans != null) {
        generator.writeFieldName("orphans")
        generator.writeStartObject()
        orphans.serialize(generator)
        generator.writeEndObject()
    }
    if (widows != null) {
        generator.writeFieldName("widows")
        generator.writeStartObject()
        widows.serialize(generator)
        generator.writeEndObject()
    }
  }

  public companion object {
    @Throws(IOException::class)
    public fun parse(node: ObjectNode): ListBreakOptions {
      val rawOrphans: JsonNode? = node.get("orphans")
      // The object check comes before parse because ListBreakOptionsPenaltyRule.parse accepts only
      // an ObjectNode; a present non-object value is an error, not null.
      val orphans: ListBreakOptionsPenaltyRule? = if (rawOrphans != null) {
        if (rawOrphans is ObjectNode) {
          rawOrphans
        } else {
          throw IOException("JsonParser: Expected an object when parsing ListBreakOptionsPenaltyRule. Actual: " + rawOrphans)
        }
      } else {
        null
      }?.let {
          rawOrphans ->

        ListBreakOptionsPenaltyRule.parse(rawOrphans)
      }
      val rawWidows: JsonNode? = node.get("widows")
      val widows: ListBreakOptionsPenaltyRule? = if (rawWidows != null) {
        if (rawWidows is ObjectNode) {
          rawWidows
        } else {
          throw IOException("JsonParser: Expected an object when parsing ListBreakOptionsPenaltyRule. Actual: " + rawWidows)
        }
      } else {
        null
      }?.let {
          rawWidows ->

        ListBreakOptionsPenaltyRule.parse(rawWidows)
      }
      return ListBreakOptions(orphans, widows)
    }
  }
}
