/*
 * Decodes built-in item names into constants; strings matching no declared rawValue become
 * UNKNOWN__.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class BuiltInItem(val rawValue: String) {
  ASSIGNED_BOOKS("ASSIGNED_BOOKS"),
  READING_ACTIVITY("READING_ACTIVITY"),
  MY_CREATE_BOOKS("MY_CREATE_BOOKS"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Carries the three names besides UNKNOWN__, in declaration order.
     */
    val type: EnumType = EnumType("BuiltInItem", listOf(
      "ASSIGNED_BOOKS",
      "READING_ACTIVITY",
      "MY_CREATE_BOOKS"
    ))

    /**
     * Comparison is exact, so "assigned_books" gives UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): BuiltInItem = values().find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
