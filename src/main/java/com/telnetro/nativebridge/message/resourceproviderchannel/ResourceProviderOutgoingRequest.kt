/*
 * Defines the sealed set of outgoing resource provider channel requests, each passing a fixed type
 * string to NativeBridgeMessage. Its only case asks for the zip archive information of one data
 * source. The request gives the source's id and its size, and may also carry zip provider options.
 * serialize and parse mirror each other: the options are written only when they are set, and they
 * are read back as null when the key is absent.
 */
package com.telnetro.nativebridge.message.resourceproviderchannel

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import zip.ZipResourceProviderOptions

/**
 * Outgoing requests on the resource provider channel.
 */
public sealed class ResourceProviderOutgoingRequest(type: String) : NativeBridgeMessage(type) {
    /**
     * Adds nothing to the base output, and subclasses call it first so that whatever the base
     * writes comes before their own fields.
     */
    public override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    /**
     * IResourceProviderFetchZipArchiveInformationRequest message asking for the zip archive information of a data source.
     */
    public class FetchZipArchiveInformation(
        val dataSourceId: Int,
        val dataSourceSize: Long,
        val zipResourceProviderOptions: ZipResourceProviderOptions? = null,
    ) : ResourceProviderOutgoingRequest(type = "IResourceProviderFetchZipArchiveInformationRequest") {
        public override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)

            generator.writeFieldName("dataSourceId")
            generator.writeNumber(this.dataSourceId)

            generator.writeFieldName("dataSourceSize")
            generator.writeNumber(this.dataSourceSize)

            // Null options leave the key out entirely instead of writing a JSON null, and parse
            // turns the absent key back into null.
            this.zipResourceProviderOptions?.let {
                generator.writeFieldName("zipResourceProviderOptions")
                generator.writeStartObject()
                it.writeTo(generator)
                generator.writeEndObject()

            }
        }

        public companion object {
            public fun parse(node: ObjectNode): FetchZipArchiveInformation {
                val dataSourceId: Int = node.get("dataSourceId")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing FetchZipArchiveInformation: 'dataSourceId'")
                // asLong keeps sizes above Int range, so a size of 3000000000 survives the round
                // trip unchanged.
                val dataSourceSize: Long = node.get("dataSourceSize")?.asLong() ?: throw IOException("JsonParser: Property missing when parsing FetchZipArchiveInformation: 'dataSourceSize'")
                // An absent key gives null with no error, but an explicit JSON null arrives as a
                // NullNode, not a Kotlin null, and so fails the object check below.
                val zipResourceProviderOptions: ZipResourceProviderOptions? = node.get("zipResourceProviderOptions")?.let {
                    if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing ZipResourceProviderOptions. Actual: ${it}")

                    ZipResourceProviderOptions.fromJson(it)
                }

                return FetchZipArchiveInformation(
                    dataSourceId = dataSourceId,
                    dataSourceSize = dataSourceSize,
                    zipResourceProviderOptions = zipResourceProviderOptions,
                )
            }

        }
    }
}
