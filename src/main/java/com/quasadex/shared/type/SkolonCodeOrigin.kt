/*
 * Maps the SkolonCodeOrigin strings WEB and APP to constants, and fromRawValue falls back to
 * UNKNOWN__ for any string outside the entries.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class SkolonCodeOrigin(val rawValue: String) {
  WEB(rawValue = "WEB"),
  APP(rawValue = "APP"),
  UNKNOWN__(rawValue = "UNKNOWN__");

  companion object {
    private val type: EnumType = EnumType(
      "SkolonCodeOrigin",
      listOf("WEB", "APP")
    )

    fun fromRawValue(rawValue: String): SkolonCodeOrigin = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
