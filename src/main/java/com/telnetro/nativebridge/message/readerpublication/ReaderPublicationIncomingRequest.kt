/*
 * Defines the incoming request to decrypt one resource of a publication. It carries the resource
 * content as base64 text, the encryption method name, the publication id, the resource metadata
 * and the XML encryption entry. serialize appends these after the base message output and wraps
 * both nested values in objects it opens and closes itself. parse reverses this and throws
 * IOException when any field is absent or a nested value is not a JSON object. No decryption
 * happens in this code.
 */
package com.telnetro.nativebridge.message.readerpublication

import xml.encryption.XmlEncryptionEntry

import com.telnetro.core.io.base.ResourceMetadata
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

sealed class ReaderPublicationIncomingRequest(type: String) : NativeBridgeMessage(type) {
    class DecryptResource(
        val base64: String,
        val encryptionMethodName: String,
        val publicationId: Int,
        val resourceMetadata: ResourceMetadata,
        val xmlEncryptionInfo: XmlEncryptionEntry,
    ) : ReaderPublicationIncomingRequest("IReaderPublicationDecryptResourceRequest") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("base64")
            generator.writeString(base64)
            generator.writeFieldName("encryptionMethodName")
            generator.writeString(encryptionMethodName)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("resourceMetadata")
            generator.writeStartObject()
            // Each nested value is bracketed here by start and end object calls, so its own
            // writer, serialize for the metadata and writeJson for the encryption entry, only
            // fills in the inside of that object.
            resourceMetadata.serialize(generator)
            generator.writeEndObject()
            generator.writeFieldName("xmlEncryptionInfo")
            generator.writeStartObject()
            xmlEncryptionInfo.writeJson(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): DecryptResource {
                // Text fields use asText, so a JSON null becomes the string "null" rather than an
                // error. ResourceMetadata.parse and XmlEncryptionEntry.fromJson run only after the
                // value has been confirmed to be an object, and the first failing field ends the
                // parse.
                return DecryptResource(
                    base64 = node["base64"]?.asText() ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'base64'"),
                    encryptionMethodName = node["encryptionMethodName"]?.asText() ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'encryptionMethodName'"),
                    publicationId = node["publicationId"]?.asInt() ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'publicationId'"),
                    resourceMetadata = node["resourceMetadata"]?.let {
                        if (it !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing ResourceMetadata. Actual: $it")
                        }
                        ResourceMetadata.parse(it)
                    } ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'resourceMetadata'"),
                    xmlEncryptionInfo = node["xmlEncryptionInfo"]?.let {
                        if (it !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing XmlEncryptionEntry. Actual: $it")
                        }
                        XmlEncryptionEntry.fromJson(it)
                    } ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'xmlEncryptionInfo'"),
                )
            }
        }
    }

    @Throws(IOException::class)
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }
}
