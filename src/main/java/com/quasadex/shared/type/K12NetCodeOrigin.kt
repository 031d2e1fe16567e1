/*
 * Maps the K12NetCodeOrigin strings of GraphQL data to Kotlin constants, and UNKNOWN__ takes any
 * value that is not listed.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class K12NetCodeOrigin(val rawValue: String) {
  WEB(rawValue = "WEB"),
  APP(rawValue = "APP"),
  UNKNOWN__(rawValue = "UNKNOWN__");

  companion object {
    private val type: EnumType = EnumType(
      "K12NetCodeOrigin",
      listOf("WEB", "APP")
    )

    fun fromRawValue(rawValue: String): K12NetCodeOrigin = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
