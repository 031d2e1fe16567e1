/*
 * Reads and writes a signature that names a data chunk by index, a byte range inside that chunk
 * and a SHA-1 hash string. fromJson requires all three fields, throwing IOException when one is
 * missing or when the range is not a JSON object. writeTo emits the same names and wraps the range
 * in its own object, leaving the enclosing object to the caller.
 */
package zip

import com.telnetro.core.io.base.ByteRange

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

/**
 * A signature of a ZIP archive: the SHA-1 hash of a byte range within a data chunk.
 */
data class ZipArchiveSignature(
    val dataChunkIndex: kotlin.Int,
    val rangeWithinDataChunk: ByteRange,
    val sha1Hash: kotlin.String,
) {
    companion object {
        fun fromJson(node: ObjectNode): ZipArchiveSignature {
            val dataChunkIndexJson =
                node["dataChunkIndex"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipArchiveSignature: 'dataChunkIndex'",
                )
            // asInt does not check the node type, so a JSON null or non-numeric text here becomes
            // chunk index 0 instead of failing.
            val dataChunkIndex = dataChunkIndexJson.asInt()
            val rangeWithinDataChunkJson =
                node["rangeWithinDataChunk"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipArchiveSignature: 'rangeWithinDataChunk'",
                )
            val rangeWithinDataChunk =
                run {
                    if (rangeWithinDataChunkJson !is ObjectNode) {
                        throw IOException(
                            "JsonParser: Expected an object when parsing ByteRange. Actual: $rangeWithinDataChunkJson",
                        )
                    }
                    ByteRange.parse(rangeWithinDataChunkJson as ObjectNode)
                }
            val sha1HashJson =
                node["sha1Hash"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipArchiveSignature: 'sha1Hash'",
                )
            // asText returns the hash as stored, without checking it. A JSON null reads as the
            // text "null", and a number reads as its decimal text.
            val sha1Hash = sha1HashJson.asText()
            return ZipArchiveSignature(
                dataChunkIndex = dataChunkIndex,
                rangeWithinDataChunk = rangeWithinDataChunk,
                sha1Hash = sha1Hash,
            )
        }
    }

    // Serialization
    fun writeTo(generator: JsonGenerator) {
        // Serialize property 'dataChunkIndex'
        generator.writeFieldName("dataChunkIndex")
        generator.writeNumber(dataChunkIndex)

        // Serialize property 'rangeWithinDataChunk'
        generator.writeFieldName("rangeWithinDataChunk")
        run {
            generator.writeStartObject()
            rangeWithinDataChunk.serialize(generator)
            generator.writeEndObject()
        }

        // Serialize property 'sha1Hash'
        generator.writeFieldName("sha1Hash")
        // Written as a plain JSON string, which fromJson reads back with asText.
        generator.writeString(sha1Hash)
    }
}
