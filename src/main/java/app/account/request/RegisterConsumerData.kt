/*
 * Carries the email, password, country and marketing consent for sign-up, and only
 * rudderstackSessionId may be left Absent.
 */
package app.account.request

import com.apollographql.apollo.api.Optional

data class RegisterConsumerData (
    val email: String,
    val password: String,
    val countryCode: String,
    val consentToMarketing: Boolean,
    val rudderstackSessionId: Optional<String?>
)
