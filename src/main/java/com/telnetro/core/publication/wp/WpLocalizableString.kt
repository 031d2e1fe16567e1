/*
 * Parses one localized string from a Jackson object node and is used by WpEntityData for each name
 * entry. The direction is delegated to WpLocalizableStringDirection.deserialize, the language is
 * optional text, and the value is required.
 */
package com.telnetro.core.publication.wp

import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class WpLocalizableString(
    val direction: WpLocalizableStringDirection?,

    val language: String?,

    val value: String
) {
    companion object {
        @Throws(IOException::class)
        internal fun deserialize(node: ObjectNode): WpLocalizableString {
            val direction = node.get("direction")?.run {
                WpLocalizableStringDirection.deserialize(this)
            }

            val language = node.get("language")?.run {
                asText()
            }

            // Only a missing key throws here. An explicit JSON null is present, and Jackson's
            // asText turns it into the string "null".
            val value = node.get("value")?.run {
                asText()
            } ?: throw IOException("JsonParser: Property missing when parsing WpLocalizableString: 'value'")

            return WpLocalizableString(
                direction,
                language,
                value
            )
        }
    }
}
