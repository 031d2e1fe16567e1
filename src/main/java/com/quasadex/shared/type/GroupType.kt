package com.quasadex.shared.type

import ApolloAdapters.EnumTypeInfo

enum class GroupType(val rawValue: String) {
  EDITIONS("EDITIONS"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  /**
   * Unlike the other enums here, this companion has no fromRawValue, so it offers no string lookup
   * with a fallback.
   */
  companion object {
    val type: EnumTypeInfo = EnumTypeInfo("GroupType", listOf(
      "EDITIONS"
    ))
  }
}
