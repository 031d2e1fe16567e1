package app.archive

import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.core.io.base.ByteRange
import com.telnetro.readingsystem.exception.toTelnetroException
import app.zip.stream.ZipErrorCode
import app.zip.stream.ZipResourceException
import zip.ZipResourceProviderOptions

class ChunkCache(
    private val zipArchive: RandomAccessDataSource,
    private val options: ZipResourceProviderOptions,
) {
    private val chunks: ArrayList<ChunkCacheItem> = arrayListOf()

    val chunkList: ArrayList<ChunkCacheItem>
        get() = this.chunks

    /**
     * Reads the bytes from [start] up to, but not including, [end].
     * Fetched chunks are cached, and reads that fall inside a cached chunk are served from it.
     */
    fun readRange(start: ULong, end: ULong): TelnetroResult<ByteArray> {
        var start = start
        var end = end
        val requestedStart = start
        val requestedEnd = end
        val size = zipArchive.size.toULong()

        if (start >= end || end > size) {
            return TelnetroResult.Error(ZipResourceException(
                ZipErrorCode.INVALID_START_END_OFFSETS,
                "start: " + start.toString() + ", end: " + end.toString() + ", sizeOfDisk: " + size.toString(),
            ))
        }

        val chunk = chunks.firstOrNull { it.range.start <= start.toLong() && it.range.end >= end.toLong() } // if any of the chunks contain the wanted range

        val data = if (chunk != null) {
            chunk.data.copyOfRange((start - chunk.range.start.toULong()).toInt(), (end - chunk.range.start.toULong()).toInt()) // return sliced array from the cached chunk
        } else {
            if (size < (options.preferredChunkSize * 1.5).toULong() && size < options.maxChunkSize.toULong()) {
                // get the whole file (if the whole file is small enough)
                start = 0UL
                end = size
            }

            try {
                val chunkData = zipArchive.fetchChunk(start.toLong(), end.toLong())
                val chunkItem = ChunkCacheItem(
                    range = ByteRange(start.toLong(), end.toLong()),
                    data = chunkData.clone(),
                )
                chunks.add(chunkItem)

                chunkItem.data.copyOfRange((requestedStart - start).toInt(), (requestedEnd - start).toInt())
            } catch (error: Exception) {
                return TelnetroResult.Error(error.toTelnetroException())
            }
        }
        return TelnetroResult.Success(
            data
        )
    }

    fun snapshot(): LinkedHashMap<String, ByteArray> {
        val result = LinkedHashMap<String, ByteArray>()

        for (chunk in chunks) {
            result[chunk.range.start.toString() + "-" + chunk.range.end.toString()] = chunk.data.clone()
        }

        return result
    }
}
