/*
 * Serves one archive entry, once. asInputStream parses the local header in the first chunk and
 * slices out the first payload piece or the requested range. It then gives ChunkedInputStream a
 * callback that pulls later chunks through the shared cache until the byte target is met.
 * Compressed entries are inflated after slicing, so ranges count stored bytes.
 */
package app.zip.stream

import android.util.Log
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.core.io.ResourceRequestOptions
import com.telnetro.core.io.ResourceResponse
import com.telnetro.core.io.base.ByteRange
import com.telnetro.core.io.base.ResourceMetadata
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.base.WebViewLogLevel
import app.resource.ResourceProviderException
import p9.ChunkedInputStream
import zip.ZipEntry
import java.io.IOException
import java.io.InputStream
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream
import kotlin.math.min

/**
 * A [ResourceResponse] that streams a single entry out of a ZIP archive, as
 * plain bytes or an [InputStream]. It resolves the entry's chunk(s), honors an
 * optional byte range and DEFLATE-decompresses when required.
 */
class ZipResourceResponse(
    private val zipEntry: ZipEntry,
    options: ResourceRequestOptions,
    private val dataSource: RandomAccessDataSource,
    private val chunks: List<ByteRange>,
    override val metadata: ResourceMetadata,
    private val cache: ZipStreamResourceProvider.ZipChunkCache,
) : ResourceResponse {
    /**
     * Set on the first read; together with aborted it makes the response single-use.
     */
    private var consumed = false
    private var aborted = false
    /**
     * Kept so abort can close the stream that was handed out, inflating wrapper included.
     */
    private var inputStream: InputStream? = null
    /**
     * Offset of the entry data from its header: 30 fixed bytes plus the name and extra-field
     * lengths.
     */
    private var headersEndIndex = 0
    /**
     * Payload bytes produced so far, first slice included; the callback stops once this reaches
     * the target length.
     */
    private var bytesRead = 0
    private lateinit var firstChunkData: ByteArray

    private val needsDecompression = zipEntry.compressionMethod != 0
    /**
     * Stored length of the entry, used as the default range end and as the read target.
     */
    private val zipEntryByteLength =
        if (needsDecompression) zipEntry.compressedSize else zipEntry.uncompressedSize

    /**
     * The end is exclusive, since lengths are computed as end minus start.
     */
    private val rangeHeader = options.range?.let { range ->
        ByteRange(range.start, range.end ?: zipEntryByteLength)
    }

    /**
     * Cached under a start-end string key; a short fetch is logged but still cached and returned.
     */
    private fun fetchChunkData(range: ByteRange): ByteArray {
        val rangeKey = "${range.start}-${range.end}"
        synchronized(range) {
            var data = cache.get(rangeKey)
            if (data == null) {
                data = dataSource.fetchChunk(range.start, range.end)
                val expectedSize = range.end - range.start
                if (data.size.toLong() != expectedSize) {
                    val message =
                        "Expected RandomAccessDataSource.fetchChunk(${range.start}, ${range.end}) to return $expectedSize bytes of data. Actually got ${data.size} bytes."
                    if (TelnetroReaderFramework.webViewLogLevel.ordinal <= WebViewLogLevel.ERROR.ordinal) {
                        Log.e("TelnetroReaderFramework", message)
                    }
                }

                cache.put(rangeKey, data)
            }

            return data
        }
    }

    /**
     * Once the flag is set, asInputStream refuses to start and the chunk callback throws
     * IOException.
     */
    override fun abort() {
        inputStream?.close()
        aborted = true
    }

    /**
     * Drains and closes the stream, which uses up the single read.
     */
    override fun asBytes(): ByteArray = this.asInputStream().use { stream ->
        stream.readBytes()
    }

    override fun asInputStream(): InputStream {
        if (consumed) throw IllegalStateException("resource has already been read")
        if (aborted) throw IllegalStateException("resource has been aborted")

        consumed = true

        var chunkIndex = 0
        val data = fetchChunkData(chunks.first())
        val signature = (data[zipEntry.startOffsetInChunk].toInt() and 0xFF) or
                ((data[zipEntry.startOffsetInChunk + 1].toInt() and 0xFF) shl 8) or
                ((data[zipEntry.startOffsetInChunk + 2].toInt() and 0xFF) shl 16) or
                ((data[zipEntry.startOffsetInChunk + 3].toInt() and 0xFF) shl 24)

        // Local file header signature
        if (signature != 0x04034b50) {
            throw ResourceProviderException.InvalidChunkOffsetException()
        }

        // Little-endian 16-bit lengths at header offsets 26 and 28; a name of 10 and an extra
        // field of 0 give headersEndIndex 40.
        val fileNameLength = (data[zipEntry.startOffsetInChunk + 26].toInt() and 0xFF) or
                ((data[zipEntry.startOffsetInChunk + 27].toInt() and 0xFF) shl 8)

        val extraFieldLength = (data[zipEntry.startOffsetInChunk + 28].toInt() and 0xFF) or
                ((data[zipEntry.startOffsetInChunk + 29].toInt() and 0xFF) shl 8)

        headersEndIndex = 30 + fileNameLength + extraFieldLength

        val dataStartOffset = zipEntry.startOffsetInChunk + headersEndIndex
        // Ends at the entry's end when it lies inside this chunk, otherwise at the chunk's end: a
        // 1000-byte chunk with data at 140 and compressedSize 500 gives 640.
        val dataEndOffset =
            if (data.size - dataStartOffset > zipEntryByteLength) {
                (zipEntry.compressedSize + dataStartOffset).toInt()
            } else {
                data.size
            }

        // Locates the chunk holding the first chunk's start plus the range start plus the data
        // offset; with no range, reading starts at chunk 0.
        val firstChunkInRange = rangeHeader?.run {
            chunks.indexOfFirst { chunk ->
                val rangeOffset = chunks.first().start + rangeHeader.start
                val entryStart = zipEntry.startOffsetInChunk + headersEndIndex
                val rangeStart = rangeOffset + entryStart

                rangeStart in chunk.start until chunk.end
            }
        } ?: 0
        chunkIndex = firstChunkInRange
        firstChunkData = data.copyOfRange(dataStartOffset, dataEndOffset)

        val firstData = rangeHeader?.run {
            if (firstChunkInRange == 0) {
                firstChunkData.copyOfRange(
                    start.toInt(),
                    min(start.toInt() + (end - start).toInt(), firstChunkData.size)
                )
            } else {
                val firstRelevantChunk = chunks[firstChunkInRange]
                // Chunks before the target count as laid end to end. With 1000-byte chunks, data
                // 140 bytes into chunk 0 and a range start of 900, the offset is 1000 and the
                // slice starts at 900 - 860 = 40.
                val firstRelevantChunkOffset =
                    (firstChunkInRange - 1 downTo 0).map { i -> chunks[i].end - chunks[i].start }
                        .reduce { acc, length -> acc + length }
                val chunkData = fetchChunkData(firstRelevantChunk)
                val rangeStartInFirstChunk =
                    (start - (firstRelevantChunkOffset - zipEntry.startOffsetInChunk - headersEndIndex)).toInt()
                chunkData.copyOfRange(
                    rangeStartInFirstChunk,
                    min((end - start).toInt() + rangeStartInFirstChunk, chunkData.size),
                )
            }
        } ?: firstChunkData

        bytesRead = firstData.size
        val size = rangeHeader?.run { end - start } ?: zipEntryByteLength
        // The callback takes each next chunk from its byte 0, trimmed to the bytes still owed
        // (target 500 with 360 read gives 140). It yields null once the target is met or a fetch
        // throws.
        inputStream = ChunkedInputStream(firstData, size) {
            if (aborted) throw IOException()
            try {
                if (bytesRead < (rangeHeader?.run { end - start } ?: zipEntryByteLength)) {
                    chunkIndex++
                    val byteRange = chunks[chunkIndex]
                    fetchChunkData(byteRange).let {
                        val bytesRemaining =
                            (rangeHeader?.run { end - start } ?: zipEntryByteLength) - bytesRead
                        it.copyOfRange(0, min(it.size, bytesRemaining.toInt()))
                    }.also { bytesRead += it.size }
                } else null
            } catch (e: Exception) {
                Log.e("ZipResourceResponse", e.message, e)
                null
            }
        }

        if (needsDecompression) {
            // Inflater(true) reads raw DEFLATE without a zlib header, which is how ZIP entries
            // store it.
            inputStream = InflaterInputStream(inputStream, Inflater(true))
        }

        return inputStream!!
    }
}
