package app.account.request

import com.apollographql.apollo.api.Optional

/**
 * Consent update: all three consents are wrapped fields of the same type.
 */
data class UpdateUserConsentsInput(
    val consentToMarketing: Optional<*>,
    val specialOffer: Optional<*>,
    val doNotTrack: Optional<*>
)
