package com.telnetro.core.io.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * A class containing both resource support flags and meta data.
 *
 * @property acceptsRanges A flag indicating if the resource provider can produce fetch calls with [ResourceRequestOptions] containing a [ByteRangeRequest].
 * @property mediaType An optional mediaType of the resource.
 * @property pathRelativeToBaseUrl The path of the resource relative to the base URL of the `ResourceProvider` used to fetch the resource.
 * @property size The size of the fetched resource in bytes.
 * @property url The URL of the resource.
 */
data class ResourceMetadata(
    val acceptsRanges: Boolean? = null,
    val mediaType: String? = null,
    val pathRelativeToBaseUrl: String? = null,
    val size: Long? = null,
    val url: String
) {

    // Optional properties are only written when set.
    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        // Writes fields only, with no surrounding object, so the caller must open and close it.
        if (acceptsRanges != null) {
            generator.writeFieldName("acceptsRanges")
            generator.writeBoolean(acceptsRanges)
        }
        if (mediaType != null) {
            generator.writeFieldName("mediaType")
            generator.writeString(mediaType)
        }
        if (pathRelativeToBaseUrl != null) {
            generator.writeFieldName("pathRelativeToBaseUrl")
            generator.writeString(pathRelativeToBaseUrl)
        }
        if (size != null) {
            generator.writeFieldName("size")
            generator.writeNumber(size)
        }
        // url is always written, last, because it is the only required property.
        generator.writeFieldName("url")
        generator.writeString(url)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): ResourceMetadata {
            // An absent optional property becomes null, but a present JSON null becomes false,
            // "null" or 0 through the as* conversions.
            val acceptsRanges = node.get("acceptsRanges")?.asBoolean()
            val mediaType = node.get("mediaType")?.asText()
            val pathRelativeToBaseUrl = node.get("pathRelativeToBaseUrl")?.asText()
            val size = node.get("size")?.asLong()
            // A missing url is the only case that makes parse throw.
            val urlNode = node.get("url")
                ?: throw IOException("JsonParser: Property missing when parsing ResourceMetadata: 'url'")
            val url = urlNode.asText()
            return ResourceMetadata(acceptsRanges, mediaType, pathRelativeToBaseUrl, size, url)
        }
    }
}
