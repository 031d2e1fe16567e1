/*
 * Holds a license key and secret pair. serialize writes both as string fields into an object the
 * caller has already opened, and parse reads them back from an ObjectNode, throwing IOException if
 * either key is absent.
 */
package com.telnetro.nativebridge.message.readingsystemengine

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ReadingSystemEngineLicenseOptions(
    val licenseApiKey: String,
    val licenseApiSecret: String
) {
    /**
     * Writes field pairs only, without braces, so the caller must start and end the enclosing
     * object.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("licenseApiKey")
        generator.writeString(this.licenseApiKey)
        generator.writeFieldName("licenseApiSecret")
        generator.writeString(this.licenseApiSecret)
    }

    companion object {
        /**
         * asText accepts any node type, so a numeric key comes back as its text form rather than
         * failing.
         */
        fun parse(node: ObjectNode): ReadingSystemEngineLicenseOptions {
            val licenseApiKeyNode = node.get("licenseApiKey")
                    ?: throw IOException("JsonParser: Property missing when parsing ReadingSystemEngineLicenseOptions: 'licenseApiKey'")
            val licenseApiKeyData = licenseApiKeyNode.asText()
            val licenseApiSecretNode = node.get("licenseApiSecret")
                    ?: throw IOException("JsonParser: Property missing when parsing ReadingSystemEngineLicenseOptions: 'licenseApiSecret'")
            val licenseApiSecretData = licenseApiSecretNode.asText()
            return ReadingSystemEngineLicenseOptions(licenseApiKeyData, licenseApiSecretData)
        }
    }
}
