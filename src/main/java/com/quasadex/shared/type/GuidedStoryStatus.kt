/*
 * Decodes a story status string into one of four constants, or UNKNOWN__ when no rawValue matches.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class GuidedStoryStatus(val rawValue: String) {
  PENDING("PENDING"),
  PUBLISHED("PUBLISHED"),
  UNPUBLISHED("UNPUBLISHED"),
  REMOVED("REMOVED"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    val type: EnumType = EnumType("GuidedStoryStatus", listOf(
      "PENDING",
      "PUBLISHED",
      "UNPUBLISHED",
      "REMOVED"
    ))

    /**
     * PENDING here is distinct from GuidedStoryNodeStatus.PENDING; "ARCHIVED" returns UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): GuidedStoryStatus = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
