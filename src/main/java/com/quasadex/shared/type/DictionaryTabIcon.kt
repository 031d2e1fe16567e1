/*
 * Converts a tab icon name into THESAURUS or DICTIONARY, with UNKNOWN__ for any other string.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class DictionaryTabIcon(val rawValue: String) {
  THESAURUS("THESAURUS"),
  DICTIONARY("DICTIONARY"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    val type: EnumType = EnumType("DictionaryTabIcon", listOf(
      "THESAURUS",
      "DICTIONARY"
    ))

    /**
     * Lowercase input such as "thesaurus" does not match and yields UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): DictionaryTabIcon = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
