/*
 * Decodes book feature names into constants, mapping undeclared names to UNKNOWN__ rather than
 * failing.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class BookFeatures(val rawValue: String) {
  CALLOUTS("CALLOUTS"),
  DICTIONARY("DICTIONARY"),
  KARAOKE("KARAOKE"),
  NARRATION("NARRATION"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    val type: EnumType = EnumType("BookFeatures", listOf(
      "CALLOUTS",
      "DICTIONARY",
      "KARAOKE",
      "NARRATION"
    ))

    /**
     * A name such as "AUDIO" matches no rawValue and returns UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): BookFeatures = values().find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
