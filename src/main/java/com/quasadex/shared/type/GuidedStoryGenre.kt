/*
 * Decodes guided story genre names into constants; every declared genre starts with FICTION_, and
 * any string that matches no rawValue becomes UNKNOWN__.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class GuidedStoryGenre(val rawValue: String) {
  FICTION_ADVENTURE("FICTION_ADVENTURE"),
  FICTION_MYSTERY("FICTION_MYSTERY"),
  FICTION_FANTASY("FICTION_FANTASY"),
  FICTION_HUMOUR("FICTION_HUMOUR"),
  FICTION_SCIENCE_FICTION("FICTION_SCIENCE_FICTION"),
  FICTION_REALISTIC_FICTION("FICTION_REALISTIC_FICTION"),
  FICTION_HISTORICAL_FICTION("FICTION_HISTORICAL_FICTION"),
  FICTION_CLASSIC_TALES("FICTION_CLASSIC_TALES"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Names all eight genres but not UNKNOWN__, in the same order as the constants.
     */
    val type: EnumType = EnumType("GuidedStoryGenre", listOf(
      "FICTION_ADVENTURE",
      "FICTION_MYSTERY",
      "FICTION_FANTASY",
      "FICTION_HUMOUR",
      "FICTION_SCIENCE_FICTION",
      "FICTION_REALISTIC_FICTION",
      "FICTION_HISTORICAL_FICTION",
      "FICTION_CLASSIC_TALES"
    ))

    /**
     * Searches values() in order; "FICTION_POETRY" finds nothing and returns UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): GuidedStoryGenre = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
