package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options controlling page progression timeline calculation; all fields have defaults.
 */
public data class PageProgressionTimelineOptions(
  /**
   * If set to true, page progression timeline recalculations will be delayed until the pages are visible.
   * @default true
   */
  val delayRecalculationUntilPagesVisible: Boolean = true,
  /**
   * The calculation of page progression timeline can be disabled by setting this value to false.
   * @default true
   */
  val enabled: Boolean = true,
  /**
   * If set to true, the current reader document will be rendered completely.
   * @default false
   */
  val forceCompleteRendition: Boolean = false,
) {

  @Throws(IOException::class)
  public fun serialize(generator: JsonGenerator) {
    // All three flags are always written, even when they equal their defaults.
    generator.writeFieldName("delayRecalculationUntilPagesVisible")
    generator.writeBoolean(this.delayRecalculationUntilPagesVisible)
    generator.writeFieldName("enabled")
    generator.writeBoolean(this.enabled)
    generator.writeFieldName("forceCompleteRendition")
    generator.writeBoolean(this.forceCompleteRendition)
  }

  public companion object {
    /**
     * Each missing key falls back to the same default as the constructor, so an empty object gives
     * the default options.
     */
    public fun parse(node: ObjectNode): PageProgressionTimelineOptions {
      val delayRecalculationUntilPagesVisibleNode = node.get("delayRecalculationUntilPagesVisible")
      // Only an absent key takes the default; a present JSON null goes through asBoolean, which
      // reads it as false, so null does not mean the default of true.
      val delayRecalculationUntilPagesVisible = if (delayRecalculationUntilPagesVisibleNode == null) true else
        delayRecalculationUntilPagesVisibleNode.asBoolean()
      val enabledNode = node.get("enabled")
      val enabled = if (enabledNode == null) true else enabledNode.asBoolean()
      val forceCompleteRenditionNode = node.get("forceCompleteRendition")
      // The default for this flag is false, unlike the two above.
      val forceCompleteRendition = if (forceCompleteRenditionNode == null) false else
        forceCompleteRenditionNode.asBoolean()
      return PageProgressionTimelineOptions(delayRecalculationUntilPagesVisible, enabled, forceCompleteRendition)
    }
  }
}
