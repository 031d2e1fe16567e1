package app.account.request

/**
 * Consent update: all three consents are wrapped fields of the same type.
 */
data class UpdateUserConsentsInput(
    val consentToMarketing: U2.E_2<*>,
    val specialOffer: U2.E_2<*>,
    val doNotTrack: U2.E_2<*>
)
