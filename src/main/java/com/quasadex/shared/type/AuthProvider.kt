/*
 * Converts provider names from strings into constants, with UNKNOWN__ covering any name not
 * declared here.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class AuthProvider(val rawValue: String) {
  APPLE("APPLE"),
  GOOGLE("GOOGLE"),
  ZALVARIX("ZALVARIX"),
  UNILOGIN("UNILOGIN"),
  SKOLON("SKOLON"),
  K12NET("K12NET"),
  CLASSLINK("CLASSLINK"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Holds the seven provider names, leaving out UNKNOWN__.
     */
    val type: EnumType = EnumType("AuthProvider", listOf(
      "APPLE",
      "GOOGLE",
      "ZALVARIX",
      "UNILOGIN",
      "SKOLON",
      "K12NET",
      "CLASSLINK"
    ))

    /**
     * For example "K12NET" returns K12NET, while "k12net" returns UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): AuthProvider = values().find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
