/*
 * Carries the payload for reporting an online client session: credentials, elapsed reading
 * seconds, publication and reader, with optional signature and device.
 */
package licensing

internal data class OnlineClientSessionRequest(
    val licenseApiKey: String,
    val licenseApiSecret: String,
    val responseType: String,
    val responseVar: String,
    val elapsedTimeS: Int,
    val publicationId: String,
    val readerId: String,
    val publicationSignature: String?,
    val deviceId: String?,
    val clientOs: String = "Android",
    val clientVersion: String = "4.6.0"
)
