package com.telnetro.readingsystem.formatadapter.epub

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Various configuration options related to allowing shrinking images on within the Paginator layout.
 * @property activationThreshold The minimum shrinking factor that's allowed to do images. If the Paginator would
 * need to shrink an image by more than this factor, then it won't allow any shrinking at
 * all, since it then rather breaks the image onto a new page instead.
 * @property maxShrinkFactor The maximum ammount of shrinking that the Paginator is allowed to do when trying to fit
 * elements within the page.
 * @property penaltyAtMaxShrinkage The penalty that's applied a shrinking step of 100%.
 */
public data class MediaShrinkReflowPluginOptions(
  /**
   * The minimum shrinking factor that's allowed to do images. If the Paginator would
   * need to shrink an image by more than this factor, then it won't allow any shrinking at
   * all, since it then rather breaks the image onto a new page instead.
   */
  public val activationThreshold: Double = 0.15,
  /**
   * The maximum ammount of shrinking that the Paginator is allowed to do when trying to fit
   * elements within the page.
   */
  public val maxShrinkFactor: Double = 0.7,
  /**
   * The penalty that's applied a shrinking step of 100%.
   */
  public val penaltyAtMaxShrinkage: Int = 10
) {
  @Throws(IOException::class)
  public fun serialize(generator: JsonGenerator) {
    generator.writeFieldName("activationThreshold")
    generator.writeNumber(activationThreshold)
    generator.writeFieldName("maxShrinkFactor")
    generator.writeNumber(maxShrinkFactor)
    generator.writeFieldName("penaltyAtMaxShrinkage")
    generator.writeNumber(penaltyAtMaxShrinkage)
  }

  public companion object {
    /**
     * Unlike the other parsers this one never throws for a missing field; each field falls back on
     * its own default.
     */
    public fun parse(node: ObjectNode): MediaShrinkReflowPluginOptions {
      val rawActivationThreshold: JsonNode? = node.get("activationThreshold")
      // These fallbacks must match the constructor defaults, 0.15, 0.7 and 10, or an absent field
      // would parse to a value the constructor would not give.
      val activationThreshold: Double = rawActivationThreshold?.asDouble() ?: 0.15
      val rawMaxShrinkFactor: JsonNode? = node.get("maxShrinkFactor")
      // asDouble on a present non-numeric node yields 0.0, not the default, since the default
      // applies only when the field is missing.
      val maxShrinkFactor: Double = rawMaxShrinkFactor?.asDouble() ?: 0.7
      val rawPenaltyAtMaxShrinkage: JsonNode? = node.get("penaltyAtMaxShrinkage")
      val penaltyAtMaxShrinkage: Int = rawPenaltyAtMaxShrinkage?.asInt() ?: 10
      return MediaShrinkReflowPluginOptions(activationThreshold, maxShrinkFactor, penaltyAtMaxShrinkage)
    }
  }
}
