/*
 * Turns the PostLoginAction string of a GraphQL response into one of four actions, or into
 * UNKNOWN__ when the string matches none of them.
 */
package com.quasadex.shared.type

import com.apollographql.apollo.api.EnumType


enum class PostLoginAction(val rawValue: String) {
  GoToDashboard(rawValue = "GoToDashboard"),
  AskForPayment(rawValue = "AskForPayment"),
  AskForFreeTrial(rawValue = "AskForFreeTrial"),
  ContactSupport(rawValue = "ContactSupport"),
  UNKNOWN__(rawValue = "UNKNOWN__");

  companion object {
    private val type: EnumType = EnumType(
      "PostLoginAction",
      listOf("GoToDashboard", "AskForPayment", "AskForFreeTrial", "ContactSupport")
    )

    /**
     * The comparison is exact, so "gotoDashboard" yields UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): PostLoginAction = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
