/*
 * Builds a license check result from a JSON object with short keys.
 */
package licensing

import com.fasterxml.jackson.databind.node.ObjectNode
import status.LicenseResponseStatus

internal data class LicenseCheckResponse(
    val includeValidationData: Boolean,
    val licenseId: String,
    val minReadDurationS: Int,
    val maxOfflineDays: Int,
    val type: LicenseResponseStatus
) {
    companion object {
        /**
         * Absent keys make get return null, so the following as-calls throw rather than default;
         * typ goes to LicenseResponseStatus.parse.
         */
        fun parse(node: ObjectNode): LicenseCheckResponse {
            return LicenseCheckResponse(
                node.get("inc").asBoolean(),
                node.get("lic").asText(),
                node.get("min").asInt(),
                node.get("max").asInt(),
                LicenseResponseStatus.parse(node.get("typ"))
            )
        }
    }
}
