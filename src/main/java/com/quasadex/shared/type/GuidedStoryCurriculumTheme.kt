/*
 * Maps curriculum theme names to constants, covering multiplication by 2, 5 and 10 and addition up
 * to 10 and 20, with UNKNOWN__ for undeclared names.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class GuidedStoryCurriculumTheme(val rawValue: String) {
  MATHS_MULTIPLICATION_X2("MATHS_MULTIPLICATION_X2"),
  MATHS_MULTIPLICATION_X5("MATHS_MULTIPLICATION_X5"),
  MATHS_MULTIPLICATION_X10("MATHS_MULTIPLICATION_X10"),
  MATHS_ADDITION_UP_TO_10("MATHS_ADDITION_UP_TO_10"),
  MATHS_ADDITION_UP_TO_20("MATHS_ADDITION_UP_TO_20"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Lists the five themes, excluding UNKNOWN__.
     */
    val type: EnumType = EnumType("GuidedStoryCurriculumTheme", listOf(
      "MATHS_MULTIPLICATION_X2",
      "MATHS_MULTIPLICATION_X5",
      "MATHS_MULTIPLICATION_X10",
      "MATHS_ADDITION_UP_TO_10",
      "MATHS_ADDITION_UP_TO_20"
    ))

    /**
     * Exact match only: "MATHS_MULTIPLICATION_X3" returns UNKNOWN__, since no constant declares
     * it.
     */
    fun fromRawValue(rawValue: String): GuidedStoryCurriculumTheme = values().find { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
