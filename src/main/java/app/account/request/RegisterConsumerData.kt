package app.account.request

/**
 * Input for email-and-password consumer sign-up; the email and password fields are required.
 */
data class RegisterConsumerData (
    val email: String,
    val password: String,
    val countryCode: String,
    val consentToMarketing: Boolean,
    val rudderstackSessionId: U2.E_2<*>
)
