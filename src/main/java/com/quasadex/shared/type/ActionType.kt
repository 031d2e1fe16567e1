/*
 * Turns action names received as strings into enum constants, falling back to UNKNOWN__ for names
 * not declared here.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class ActionType(val rawValue: String) {
  OPEN_CATEGORY("OPEN_CATEGORY"),
  OPEN_BOOK("OPEN_BOOK"),
  OPEN_URL("OPEN_URL"),
  OPEN_EXTERNAL_URL("OPEN_EXTERNAL_URL"),
  GO_TO_FAVOURITES("GO_TO_FAVOURITES"),
  GO_TO_MY_CREATE_BOOKS("GO_TO_MY_CREATE_BOOKS"),
  GO_TO_ASSIGNED_BOOKS("GO_TO_ASSIGNED_BOOKS"),
  GO_TO_SEARCH("GO_TO_SEARCH"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Names every constant except UNKNOWN__, in declaration order.
     */
    val type: EnumType = EnumType("ActionType", listOf(
      "OPEN_CATEGORY",
      "OPEN_BOOK",
      "OPEN_URL",
      "OPEN_EXTERNAL_URL",
      "GO_TO_FAVOURITES",
      "GO_TO_MY_CREATE_BOOKS",
      "GO_TO_ASSIGNED_BOOKS",
      "GO_TO_SEARCH"
    ))

    /**
     * Matching is exact and case-sensitive: "OPEN_URL" gives OPEN_URL, but "open_url" gives
     * UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): ActionType = values().find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
