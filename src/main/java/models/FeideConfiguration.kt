package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The part of the sign-in provider's OpenID configuration the app uses: where sign-in starts. */
@Serializable
data class FeideConfiguration(
    @SerialName("authorization_endpoint") val baseUrl: String,
)
