/*
 * Decodes a story node status, PENDING or COMPLETE, into a constant, with UNKNOWN__ for other
 * strings.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class GuidedStoryNodeStatus(val rawValue: String) {
  PENDING("PENDING"),
  COMPLETE("COMPLETE"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    val type: EnumType = EnumType("GuidedStoryNodeStatus", listOf(
      "PENDING",
      "COMPLETE"
    ))

    /**
     * Thus "complete" in lowercase yields UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): GuidedStoryNodeStatus = values().find { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
