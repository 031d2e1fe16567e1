/*
 * Maps the GraphQL WebDestination strings CREATE, DASHBOARD and PHONICS to constants, and
 * UNKNOWN__ covers any other value.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class WebDestination(val rawValue: String) {
  CREATE(rawValue = "CREATE"),
  DASHBOARD(rawValue = "DASHBOARD"),
  PHONICS(rawValue = "PHONICS"),
  UNKNOWN__(rawValue = "UNKNOWN__");

  companion object {
    private val type: EnumType = EnumType(
      "WebDestination",
      listOf("CREATE", "DASHBOARD", "PHONICS")
    )

    /**
     * Passing "UNKNOWN__" itself also returns UNKNOWN__, by direct match.
     */
    fun fromRawValue(rawValue: String): WebDestination =
        entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
