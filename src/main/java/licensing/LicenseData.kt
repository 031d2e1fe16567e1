/*
 * Reads an optional offline license entry and an optional block record from one JSON object;
 * either may be absent and then comes back null.
 */
package licensing

import com.fasterxml.jackson.databind.node.ObjectNode

internal data class LicenseData(
    val validOfflineLicenseData: ValidOfflineLicenseData?,
    val blockedLicenseData: BlockData?
) {
    abstract class LicenseDataParser {
        companion object {
            // Both properties are optional; anything other than an object node yields null.
            fun parse(node: ObjectNode): LicenseData {
                // Errors inside a present "off" object still propagate from
                // ValidOfflineLicenseData.parse.
                val validOfflineLicenseData: ValidOfflineLicenseData? = when (val offNode = node.get("off")) {
                    is ObjectNode -> { ValidOfflineLicenseData.parse(offNode) }
                    else -> null
                }

                val blockedLicenseData: BlockData? = when (val blockDataNode = node.get("blo")) {
                    is ObjectNode -> { BlockData.parse(blockDataNode) }
                    else -> null
                }

                // Both values can be null together, giving a LicenseData with no offline or block
                // data.
                return LicenseData(
                    validOfflineLicenseData, blockedLicenseData
                )
            }
        }
    }
}
