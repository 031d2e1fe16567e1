/*
 * Reads and writes one ZIP entry record: its path, its compression method, its sizes, and where
 * its data lies in the chunked archive, given as a start chunk, an offset within that chunk and a
 * chunk count. fromJson requires all eight fields and throws IOException naming the first missing
 * one, in the order they are checked. It converts each value without checking its type. writeTo
 * writes the same eight names into an object that the caller has opened.
 */
package zip

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

/**
 * Represents an entry inside a ZIP archive, including information about how to read its data.
 */
data class ZipEntry(
    val compressedSize: kotlin.Long,
    val compressionMethod: kotlin.Int,
    val entrySize: kotlin.Int,
    val numChunks: kotlin.Int,
    val path: kotlin.String,
    val startChunkIndex: kotlin.Int,
    val startOffsetInChunk: kotlin.Int,
    val uncompressedSize: kotlin.Long,
) {
    companion object {
        fun fromJson(node: ObjectNode): ZipEntry {
            val compressedSizeJson =
                node["compressedSize"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipEntry: 'compressedSize'",
                )
            // The two sizes are read as Long and the other numbers as Int. asLong and asInt do not
            // reject other types, so JSON null or non-numeric text reads as 0 rather than failing.
            val compressedSize = compressedSizeJson.asLong()
            val compressionMethodJson =
                node["compressionMethod"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipEntry: 'compressionMethod'",
                )
            val compressionMethod = compressionMethodJson.asInt()
            val entrySizeJson =
                node["entrySize"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipEntry: 'entrySize'",
                )
            val entrySize = entrySizeJson.asInt()
            val numChunksJson =
                node["numChunks"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipEntry: 'numChunks'",
                )
            // numChunks, startChunkIndex and startOffsetInChunk are stored as given. Nothing here
            // checks them against each other or against the archive's chunk list.
            val numChunks = numChunksJson.asInt()
            val pathJson =
                node["path"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipEntry: 'path'",
                )
            // A null path becomes the text "null" through asText, and a number becomes its decimal
            // text. No check for an empty path is made.
            val path = pathJson.asText()
            val startChunkIndexJson =
                node["startChunkIndex"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipEntry: 'startChunkIndex'",
                )
            val startChunkIndex = startChunkIndexJson.asInt()
            val startOffsetInChunkJson =
                node["startOffsetInChunk"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipEntry: 'startOffsetInChunk'",
                )
            val startOffsetInChunk = startOffsetInChunkJson.asInt()
            val uncompressedSizeJson =
                node["uncompressedSize"] ?: throw IOException(
                    "JsonParser: Property missing when parsing ZipEntry: 'uncompressedSize'",
                )
            val uncompressedSize = uncompressedSizeJson.asLong()
            return ZipEntry(
                compressedSize = compressedSize,
                compressionMethod = compressionMethod,
                entrySize = entrySize,
                numChunks = numChunks,
                path = path,
                startChunkIndex = startChunkIndex,
                startOffsetInChunk = startOffsetInChunk,
                uncompressedSize = uncompressedSize,
            )
        }
    }

    // Serialization
    fun writeTo(generator: JsonGenerator) {
        // Serialize property 'compressedSize'
        generator.writeFieldName("compressedSize")
        // The sizes use the Long overload of writeNumber and the other fields the Int overload,
        // matching the asLong and asInt reads in fromJson.
        generator.writeNumber(compressedSize)

        // Serialize property 'compressionMethod'
        generator.writeFieldName("compressionMethod")
        generator.writeNumber(compressionMethod)

        // Serialize property 'entrySize'
        generator.writeFieldName("entrySize")
        generator.writeNumber(entrySize)

        // Serialize property 'numChunks'
        generator.writeFieldName("numChunks")
        generator.writeNumber(numChunks)

        // Serialize property 'path'
        generator.writeFieldName("path")
        // The path is written as a JSON string, so asText in fromJson returns it unchanged.
        generator.writeString(path)

        // Serialize property 'startChunkIndex'
        generator.writeFieldName("startChunkIndex")
        generator.writeNumber(startChunkIndex)

        // Serialize property 'startOffsetInChunk'
        generator.writeFieldName("startOffsetInChunk")
        generator.writeNumber(startOffsetInChunk)

        // Serialize property 'uncompressedSize'
        generator.writeFieldName("uncompressedSize")
        // uncompressedSize is written last, but field order does not matter to fromJson, which
        // looks up each field by name.
        generator.writeNumber(uncompressedSize)
    }
}
