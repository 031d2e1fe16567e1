/*
 * Serializable configuration with a fixed serial name, holding one URL read from the
 * authorization_endpoint key. Its constructor is private.
 */
package app.zalvarix.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.quasadex.shared.configuration.api.models.ZalvarixConfiguration")
public data class ZalvarixConfiguration private constructor(
    @SerialName("authorization_endpoint") public val authorizationUrl: String,
)
