/*
 * Defines the outgoing response to a fetch, which carries its payload as a base64 string.
 * serialize writes it into an already open object after the base output, and parse fails with
 * IOException when the field is absent.
 */
package com.telnetro.nativebridge.message.randomaccessdatasource

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

sealed class RandomAccessDataSourceOutgoingResponse(type: String) : NativeBridgeMessage(type) {
    class Fetch(
        val base64: String,
    ) : RandomAccessDataSourceOutgoingResponse("IRandomAccessDataSourceFetchResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("base64")
            generator.writeString(base64)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): Fetch {
                // asText turns a JSON null into the text "null" and a number into its digits, so
                // only a missing key throws, and no base64 decoding happens here.
                return Fetch(
                    base64 = node["base64"]?.asText() ?: throw IOException("JsonParser: Property missing when parsing Fetch: 'base64'"),
                )
            }
        }
    }

    @Throws(IOException::class)
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }
}
