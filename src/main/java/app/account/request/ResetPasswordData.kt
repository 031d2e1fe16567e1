package app.account.request

/**
 * Password reset: the token must match the one issued for this identifier.
 */
data class ResetPasswordData (
    val identifier: String,
    val token: String,
    val newPassword: U2.E_2<*>
)
