package com.quasadex.shared.type

import U2.s_2

enum class PostLoginAction(val rawValue: String) {
  GoToDashboard(rawValue = "GoToDashboard"),
  AskForPayment(rawValue = "AskForPayment"),
  AskForFreeTrial(rawValue = "AskForFreeTrial"),
  ContactSupport(rawValue = "ContactSupport"),
  UNKNOWN__(rawValue = "UNKNOWN__");

  companion object {
    /**
     * The list holds the four real actions; UNKNOWN__ is excluded.
     */
    private val type: s_2 = s_2(
      "PostLoginAction",
      listOf("GoToDashboard", "AskForPayment", "AskForFreeTrial", "ContactSupport")
    )

    /**
     * Exact, case-sensitive match: "gotodashboard" gives UNKNOWN__. Callers must handle UNKNOWN__
     * as a distinct action, since it never throws.
     */
    fun fromRawValue(rawValue: String): PostLoginAction = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
