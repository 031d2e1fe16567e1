package app.account.request

/**
 * The signed App Store transaction (JWS) to verify.
 */
data class JwsInput(
    val jws: String
)
