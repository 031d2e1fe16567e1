/*
 * Decodes the origin string, WEB or APP, into a constant, and any other string into UNKNOWN__.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class ClasslinkCodeOrigin(val rawValue: String) {
  WEB("WEB"),
  APP("APP"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    val type: EnumType = EnumType("ClasslinkCodeOrigin", listOf(
      "WEB",
      "APP"
    ))

    /**
     * For instance "IOS" returns UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): ClasslinkCodeOrigin = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
