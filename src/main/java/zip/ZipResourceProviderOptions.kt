/*
 * Holds three size settings for a ZIP resource provider and reads and writes them as JSON. Unlike
 * the other zip records, fromJson treats every field as optional: a missing field falls back to
 * the same value as the constructor default. writeTo always writes all three fields.
 */
package zip

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Options that can be used to configure a ZIP resource provider.
 */
data class ZipResourceProviderOptions(
    /**
     * The size of the cache for data chunks.
     */
    val chunkCacheSize: kotlin.Int = 16_000_000,
    /**
     * The maximum chunk size.
     */
    val maxChunkSize: kotlin.Int = 400_000,
    /**
     * The preferred chunk size.
     */
    val preferredChunkSize: kotlin.Int = 100_000,
) {
    companion object {
        fun fromJson(node: ObjectNode): ZipResourceProviderOptions {
            val chunkCacheSizeJson = node["chunkCacheSize"]
            val chunkCacheSize =
                when {
                    // Only an absent field gives the default. A field present as JSON null or
                    // non-numeric text reads as 0 through asInt. Each literal has to be kept equal
                    // to its constructor default by hand, for example 16_000_000 here.
                    chunkCacheSizeJson == null -> 16_000_000
                    else -> chunkCacheSizeJson.asInt()
                }
            val maxChunkSizeJson = node["maxChunkSize"]
            val maxChunkSize =
                when {
                    maxChunkSizeJson == null -> 400_000
                    else -> maxChunkSizeJson.asInt()
                }
            val preferredChunkSizeJson = node["preferredChunkSize"]
            val preferredChunkSize =
                when {
                    preferredChunkSizeJson == null -> 100_000
                    else -> preferredChunkSizeJson.asInt()
                }
            // No relation between the values is checked, so a preferredChunkSize larger than
            // maxChunkSize is accepted as it is.
            return ZipResourceProviderOptions(
                chunkCacheSize = chunkCacheSize,
                maxChunkSize = maxChunkSize,
                preferredChunkSize = preferredChunkSize,
            )
        }
    }

    // Serialization
    fun writeTo(generator: JsonGenerator) {
        // Serialize property 'chunkCacheSize'
        generator.writeFieldName("chunkCacheSize")
        generator.writeNumber(chunkCacheSize)

        // Serialize property 'maxChunkSize'
        generator.writeFieldName("maxChunkSize")
        generator.writeNumber(maxChunkSize)

        // Serialize property 'preferredChunkSize'
        generator.writeFieldName("preferredChunkSize")
        generator.writeNumber(preferredChunkSize)
    }
}
