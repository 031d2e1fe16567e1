/*
 * Maps the license server's status strings to enum constants and back. parse reads a JSON node,
 * looks its text up in byType, and throws IOException when the node is missing or the text is
 * unknown.
 */
package status

import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/** Answer type of the license server; [value] is its wire name. */
enum class LicenseResponseStatus(val value: String) {
    SESSION_CONTINUED("sessionContinued"),
    INVALID_LICENSE_API_KEY("invalidLicenseApiKey"),
    INVALID_LICENSE_API_SECRET("invalidLicenseApiSecret"),
    LICENSE_DEACTIVATED("licenseDeactivated"),
    LICENSE_VALID("licenseValid"),
    LICENSE_CHECK_REQUIRED("licenseCheckRequired"),
    SESSION_STARTED("sessionStarted"),
    ORIGIN_BLOCKED("originBlocked");

    companion object {
        /**
         * Built once from every constant's wire name. For example, "licenseValid" maps to
         * LICENSE_VALID.
         */
        val byType: Map<String, LicenseResponseStatus> = values().associateBy { it.value }

        /**
         * Matching is exact and case-sensitive, so "LicenseValid" fails with the unexpected-value
         * IOException.
         */
        fun parse(node: JsonNode?): LicenseResponseStatus {
            val text = node?.asText() ?: throw IOException("JsonParser: Property missing when parsing LicenseResponseStatus")
            return byType[text] ?: throw IOException("JsonParser: Unexpected enum value for LicenseResponseStatus: '$text'")
        }
    }
}
