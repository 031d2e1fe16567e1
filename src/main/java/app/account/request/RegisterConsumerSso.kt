/*
 * Matches the email registration fields, but an AuthProvider and its token take the place of email
 * and password.
 */
package app.account.request

import com.quasadex.shared.type.AuthProvider
import com.apollographql.apollo.api.Optional

data class RegisterConsumerSso(
    val provider: AuthProvider,
    val token: String,
    val countryCode: String,
    val consentToMarketing: Boolean,
    val rudderstackSessionId: Optional<String?>
    )
