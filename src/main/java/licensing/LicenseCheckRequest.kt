/*
 * Holds the credentials, response format and client identity for a license check.
 */
package licensing

internal data class LicenseCheckRequest(
    val licenseApiKey: String,
    val licenseApiSecret: String,
    val responseType: String,
    val responseVar: String,
    val clientOs: String = "Android",
    val clientVersion: String = "4.6.0"
)
