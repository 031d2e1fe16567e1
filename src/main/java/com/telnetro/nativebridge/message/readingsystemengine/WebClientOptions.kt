/*
 * Holds two web client flags and moves them to and from JSON. serialize appends both as boolean
 * fields inside an object the caller opens and closes. parse needs both keys on an object node and
 * throws IOException when either is absent.
 */
package com.telnetro.nativebridge.message.readingsystemengine

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class WebClientOptions(
    val enableNativeDataSourceRequests: Boolean,
    val useCustomProtocolsForRequestInterception: Boolean,
) {
    /**
     * Fields are written in a fixed order, but parse looks keys up by name, so their order in the
     * input does not matter.
     */
    public fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("enableNativeDataSourceRequests")
        generator.writeBoolean(this.enableNativeDataSourceRequests)

        generator.writeFieldName("useCustomProtocolsForRequestInterception")
        generator.writeBoolean(this.useCustomProtocolsForRequestInterception)

    }

    public companion object {
        public fun parse(node: ObjectNode): WebClientOptions {
            // asBoolean converts rather than rejects a present value of another kind, so a number
            // 0 reads as false and a nonzero number as true.
            val enableNativeDataSourceRequests: Boolean = node.get("enableNativeDataSourceRequests")?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing WebClientOptions: 'enableNativeDataSourceRequests'")
            val useCustomProtocolsForRequestInterception: Boolean = node.get("useCustomProtocolsForRequestInterception")?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing WebClientOptions: 'useCustomProtocolsForRequestInterception'")

            return WebClientOptions(
                enableNativeDataSourceRequests = enableNativeDataSourceRequests,
                useCustomProtocolsForRequestInterception = useCustomProtocolsForRequestInterception
            )
        }

    }

}
