/*
 * Parses offline license data holding an API key, a nested check response and a validity end.
 */
package licensing

import com.fasterxml.jackson.databind.node.ObjectNode

internal data class ValidOfflineLicenseData(
    val apiKey: String,
    val licenseCheckResponse: LicenseCheckResponse,
    val validUntil: Long
) {
    companion object {
        fun parse(node: ObjectNode): ValidOfflineLicenseData {
            val apiKey = node.get("k").asText()
            // The cast requires "resp" to be a JSON object; anything else, including absence,
            // throws.
            val licenseCheckResponse = LicenseCheckResponse.parse(node.get("resp") as ObjectNode)
            val validUntil = node.get("unt").asLong()
            return ValidOfflineLicenseData(apiKey, licenseCheckResponse, validUntil)
        }
    }
}
