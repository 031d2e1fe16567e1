/*
 * Defines the sealed set of incoming resource provider channel responses, each passing a fixed
 * type string to NativeBridgeMessage. Its only case carries zip archive information. serialize
 * writes the base message output first and then nests that information as an object. parse checks
 * that the value is an object node before handing it to ZipArchiveInformation.fromJson.
 */
package com.telnetro.nativebridge.message.resourceproviderchannel

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import zip.ZipArchiveInformation

/**
 * Incoming responses on the resource provider channel.
 */
public sealed class ResourceProviderIncomingResponse(type: String) : NativeBridgeMessage(type) {
    /**
     * Adds nothing to the base output, and subclasses call it first so that whatever the base
     * writes comes before their own fields.
     */
    public override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    /**
     * IResourceProviderFetchZipArchiveInformationResponse message carrying the zip archive information.
     */
    public class FetchZipArchiveInformation(
        val zipArchiveInformation: ZipArchiveInformation,
    ) : ResourceProviderIncomingResponse(type = "IResourceProviderFetchZipArchiveInformationResponse") {
        public override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            generator.writeFieldName("zipArchiveInformation")
            // writeTo is called between explicit start and end tokens, so it supplies only the
            // contents of the nested object.
            generator.writeStartObject()
            this.zipArchiveInformation.writeTo(generator)
            generator.writeEndObject()
        }

        public companion object {
            public fun parse(node: ObjectNode): FetchZipArchiveInformation {
                val zipArchiveInformation: ZipArchiveInformation = node.get("zipArchiveInformation")?.let {
                    // A present value that is not an object, such as a string or JSON null, is
                    // rejected here, and an absent key falls through to the missing-property
                    // error.
                    if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing ZipArchiveInformation. Actual: ${it}")

                    ZipArchiveInformation.fromJson(it)
                } ?: throw IOException("JsonParser: Property missing when parsing FetchZipArchiveInformation: 'zipArchiveInformation'")

                return FetchZipArchiveInformation(
                    zipArchiveInformation = zipArchiveInformation
                )
            }

        }
    }
}
