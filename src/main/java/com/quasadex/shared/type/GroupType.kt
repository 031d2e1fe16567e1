/*
 * Declares EDITIONS plus the UNKNOWN__ fallback constant, and a schema descriptor naming only
 * EDITIONS.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class GroupType(val rawValue: String) {
  EDITIONS("EDITIONS"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    val type: EnumType = EnumType("GroupType", listOf(
      "EDITIONS"
    ))
  }
}
