/*
 * Converts a JSON object to and from a holder of five settings: an id, a base URL, an optional
 * list of resource metadata, and two boolean flags. The parse function reads each property from a
 * Jackson ObjectNode and throws IOException as soon as a required key is absent. The serialize
 * method writes the same five keys back through a JsonGenerator. Because serialize always emits
 * resourceManifest, even as null, its output contains every key that parse requires.
 */
package com.telnetro.nativebridge.message.readingsystemengine

import com.telnetro.core.io.base.ResourceMetadata
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class NativeResourceProviderOptions(
    val id: Int,
    val baseUrl: String,
    val resourceManifest: List<ResourceMetadata>?,
    val useXTelnetroRangeHeader: Boolean,
    val allowRequestsFromHtmlElements: Boolean,
) {
    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): NativeResourceProviderOptions {
            // Only an absent key gives null here. A node that is present but of another type is
            // converted by asInt and is not rejected.
            val id = node.get("id")?.asInt()
            if (id == null) throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'id'");
            val baseUrl = node.get("baseUrl")?.asText()
            if (baseUrl == null) throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'baseUrl'");
            val resourceManifestNode: JsonNode = node.get("resourceManifest")
                ?: throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'resourceManifest'");
            // An explicit JSON null yields a null manifest
            val resourceManifest = if (resourceManifestNode.isNull) {
                null
            } else {
                // Each element must be an object node. A single element of another kind fails the
                // whole parse instead of being skipped.
                resourceManifestNode.map {
                    if (it is ObjectNode) {
                        ResourceMetadata.parse(it)
                    } else throw IOException("JsonParser: Expected an object when parsing ResourceMetadata. Actual: ${it}")
                }
            }
            val useXTelnetroRangeHeader = node.get("useXTelnetroRangeHeader")?.asBoolean()
            if (useXTelnetroRangeHeader == null) throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'useXTelnetroRangeHeader'");
            val allowRequestsFromHtmlElements = node.get("allowRequestsFromHtmlElements")?.asBoolean()
            if (allowRequestsFromHtmlElements == null) throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'allowRequestsFromHtmlElements'");
            return NativeResourceProviderOptions(
                id = id,
                baseUrl = baseUrl,
                resourceManifest = resourceManifest,
                useXTelnetroRangeHeader = useXTelnetroRangeHeader,
                allowRequestsFromHtmlElements = allowRequestsFromHtmlElements,
            )
        }
    }

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("id")
        generator.writeNumber(this.id)
        generator.writeFieldName("baseUrl")
        generator.writeString(this.baseUrl)
        if (resourceManifest != null) {
            generator.writeFieldName("resourceManifest")
            generator.writeStartArray()
            resourceManifest!!.forEach {
                // ResourceMetadata.serialize writes only fields, so each entry needs its own start
                // and end object here.
                generator.writeStartObject()
                it.serialize(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        } else {
            // The key is kept as an explicit null because parse treats a missing resourceManifest
            // key as an error.
            generator.writeNullField("resourceManifest")
        }
        generator.writeFieldName("useXTelnetroRangeHeader")
        generator.writeBoolean(this.useXTelnetroRangeHeader)
        generator.writeFieldName("allowRequestsFromHtmlElements")
        generator.writeBoolean(this.allowRequestsFromHtmlElements)
    }
}
