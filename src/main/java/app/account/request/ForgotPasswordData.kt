package app.account.request

/**
 * The account that the password-reset code is sent to.
 */
data class ForgotPasswordData(
    val email: String
)
