/*
 * Converts LibraryContentType strings from GraphQL responses into constants, and fromRawValue
 * scans the entries for an exact, case-sensitive match.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class LibraryContentType(val rawValue: String) {
  BOOKS_ONLY(rawValue = "BOOKS_ONLY"),
  SERIES_ONLY(rawValue = "SERIES_ONLY"),
  UNKNOWN__(rawValue = "UNKNOWN__");

  companion object {
    private val type: EnumType = EnumType(
      "LibraryContentType",
      listOf("BOOKS_ONLY", "SERIES_ONLY")
    )

    /**
     * "books_only" returns UNKNOWN__, not BOOKS_ONLY.
     */
    fun fromRawValue(rawValue: String): LibraryContentType = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
