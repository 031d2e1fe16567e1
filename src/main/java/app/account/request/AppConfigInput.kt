/*
 * Holds billing and SIM card country codes, each Optional so either can be omitted.
 */
package app.account.request

import com.apollographql.apollo.api.Optional

data class AppConfigInput (
    val billingCountryCode: Optional<String?>,
    val simCardCountryCode: Optional<String?>
)
