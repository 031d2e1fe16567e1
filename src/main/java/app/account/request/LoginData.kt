package app.account.request

/**
 * Only the identifier is required; both password kinds default alike.
 */
data class LoginData(
    val identifier: String,
    val password: U2.E_2<String?> = U2.E_2.a_2.b,
    val picturePassword: U2.E_2<String?> = U2.E_2.a_2.b
)
