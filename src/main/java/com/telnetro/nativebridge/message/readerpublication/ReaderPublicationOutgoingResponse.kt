/*
 * Defines the reader-publication response messages as a sealed hierarchy whose only kind,
 * DecryptResource, carries a single string field named base64, written after the base message
 * output by serialize and read back from an ObjectNode by parse.
 */
package com.telnetro.nativebridge.message.readerpublication

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public sealed class ReaderPublicationOutgoingResponse(type: String) : NativeBridgeMessage(type) {
    @Throws(IOException::class)
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
    }

    public class DecryptResource(
        public val base64: String
    ) : ReaderPublicationOutgoingResponse(type = "IReaderPublicationDecryptResourceResponse") {
        @Throws(IOException::class)
        override fun serialize(generator: JsonGenerator) {
            super.serialize(generator)
            generator.writeFieldName("base64")
            generator.writeString(this.base64)
        }

        public companion object {
            @Throws(IOException::class)
            public fun parse(node: ObjectNode): DecryptResource {
                val base64Node = node.get("base64") ?: throw IOException("JsonParser: Property missing when parsing " + 
                        "DecryptResource: 'base64'")
                // asText does not check the content: a non-string node becomes its text form, and
                // an explicit null gives the text "null" rather than failing.
                val base64 = base64Node.asText()
                return DecryptResource(base64 = base64)
            }
        }
    }
}
