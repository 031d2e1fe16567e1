package com.quasadex.shared.type

import U2.s_2

enum class WebDestination(val rawValue: String) {
  CREATE(rawValue = "CREATE"),
  DASHBOARD(rawValue = "DASHBOARD"),
  PHONICS(rawValue = "PHONICS"),
  UNKNOWN__(rawValue = "UNKNOWN__");

  companion object {
    /**
     * The listed destinations exclude the UNKNOWN__ fallback.
     */
    private val type: s_2 = s_2(
      "WebDestination",
      listOf("CREATE", "DASHBOARD", "PHONICS")
    )

    /**
     * Exact, case-sensitive match; anything unrecognised, like "dashboard", becomes UNKNOWN__,
     * never an exception.
     */
    fun fromRawValue(rawValue: String): WebDestination =
        entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
