package app.account.request

import com.quasadex.shared.type.AuthProvider

/**
 * SSO consumer sign-up: the provider token stands in for the password.
 */
data class RegisterConsumerSso(
    val provider: AuthProvider,
    val token: String,
    val countryCode: String,
    val consentToMarketing: Boolean,
    val rudderstackSessionId: U2.E_2<*>
    )
