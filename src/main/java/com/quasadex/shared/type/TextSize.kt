/*
 * Translates TextSize strings from GraphQL data into nineteen named text styles, from
 * DISPLAY_EXTRA_LARGE down to HYPERLINK_MEDIUM. fromRawValue compares the input against each
 * entry's rawValue in declaration order and returns UNKNOWN__ when nothing matches.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class TextSize(val rawValue: String) {
  DISPLAY_EXTRA_LARGE(rawValue = "DISPLAY_EXTRA_LARGE"),
  DISPLAY_LARGE(rawValue = "DISPLAY_LARGE"),
  DISPLAY_MEDIUM(rawValue = "DISPLAY_MEDIUM"),
  DISPLAY_SMALL(rawValue = "DISPLAY_SMALL"),
  HEADLINE_LARGE(rawValue = "HEADLINE_LARGE"),
  HEADLINE_MEDIUM(rawValue = "HEADLINE_MEDIUM"),
  /**
   * HEADLINE_SMALL_CAP and HEADLINE_SMALL are separate raw values, and matching uses whole-string
   * equality, so neither can shadow the other despite the shared prefix.
   */
  HEADLINE_SMALL_CAP(rawValue = "HEADLINE_SMALL_CAP"),
  HEADLINE_SMALL(rawValue = "HEADLINE_SMALL"),
  TITLE_LARGE(rawValue = "TITLE_LARGE"),
  TITLE_MEDIUM(rawValue = "TITLE_MEDIUM"),
  TITLE_SMALL(rawValue = "TITLE_SMALL"),
  BODY_LARGE(rawValue = "BODY_LARGE"),
  BODY_MEDIUM(rawValue = "BODY_MEDIUM"),
  BODY_SMALL(rawValue = "BODY_SMALL"),
  LABEL_EXTRA_LARGE_CAP(rawValue = "LABEL_EXTRA_LARGE_CAP"),
  LABEL_LARGE_CAP(rawValue = "LABEL_LARGE_CAP"),
  LABEL_SMALL(rawValue = "LABEL_SMALL"),
  LABEL_TINY(rawValue = "LABEL_TINY"),
  HYPERLINK_MEDIUM(rawValue = "HYPERLINK_MEDIUM"),
  UNKNOWN__(rawValue = "UNKNOWN__");

  companion object {
    private val type: EnumType = EnumType(
      "TextSize",
      listOf("DISPLAY_EXTRA_LARGE", "DISPLAY_LARGE", "DISPLAY_MEDIUM", "DISPLAY_SMALL", "HEADLINE_LARGE", "HEADLINE_MEDIUM", "HEADLINE_SMALL_CAP", "HEADLINE_SMALL", "TITLE_LARGE", "TITLE_MEDIUM", "TITLE_SMALL", "BODY_LARGE", "BODY_MEDIUM", "BODY_SMALL", "LABEL_EXTRA_LARGE_CAP", "LABEL_LARGE_CAP", "LABEL_SMALL", "LABEL_TINY", "HYPERLINK_MEDIUM")
    )

    /**
     * Each call makes up to twenty comparisons: "BODY_MEDIUM" matches at the thirteenth entry,
     * while "body_medium" falls through to UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): TextSize = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
