/*
 * Decodes form field names into constants; names outside the four declared ones map to UNKNOWN__.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class FormFieldType(val rawValue: String) {
  FIRST_NAME("FIRST_NAME"),
  LAST_NAME("LAST_NAME"),
  ROLE("ROLE"),
  SCHOOL("SCHOOL"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    val type: EnumType = EnumType("FormFieldType", listOf(
      "FIRST_NAME",
      "LAST_NAME",
      "ROLE",
      "SCHOOL"
    ))

    /**
     * For example "SCHOOL" returns SCHOOL, while "EMAIL" returns UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): FormFieldType = values().find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
