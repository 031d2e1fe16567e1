/*
 * Splits a ZIP archive into data chunks, using its parsed central directory, so that each entry's
 * bytes can later be fetched as a run of whole chunks. The constructor parses the central
 * directory records and sorts them by local header offset. It then groups consecutive entries into
 * chunks limited by the preferred and maximum chunk sizes from the options. For each entry, the
 * chunk index, the offset inside that chunk and a per-chunk counter are written back into its
 * record fields. calculateSignature is called on the finished list to find the chunk that holds
 * the central directory.
 */
package app.zip.stream

import app.archive.ChunkCache
import app.archive.EndOfCentralDirectory
import app.archive.ZipCentralDirectoryEntry
import app.util.sha1
import com.telnetro.core.io.base.ByteRange
import com.telnetro.readingsystem.exception.TelnetroException
import license.toHexString
import zip.ZipArchiveSignature
import zip.ZipResourceProviderOptions

internal class ZipArchiveChunks(
    val options: ZipResourceProviderOptions,
    val data: UByteArray,
    val endOfCentralDirectory: EndOfCentralDirectory,
    bufferManager: ChunkCache,
) {
    /**
     * One contiguous byte range of the archive. index is its position in dataChunks, offset is
     * absolute within the archive, and size stays mutable so that later entries can be merged into
     * it.
     */
    data class ZipDataChunk(val index: Int, val offset: ULong, var size: Long)

    /**
     * Hex SHA-1 of the bytes passed in as data. calculateSignature hands it out so that a loader
     * can check the same bytes later.
     */
    private val archiveHash = data.copyOf().asByteArray().sha1().toHexString()

    private var currentOffset = 0u
    /**
     * Holds totalEntries from the end record; buildChunks uses it only as the number of records to
     * parse.
     */
    private val centralDirectoryOffset = endOfCentralDirectory.totalEntries
    val entries = arrayListOf<ZipCentralDirectoryEntry>()
    val dataChunks = arrayListOf<ZipDataChunk>()

    private var extraChunkAdded = false
    private var nextChunkIndex = 0

    private val entriesByName = mutableMapOf<String, ZipCentralDirectoryEntry>()

    /**
     * Chunks already held in the cache are appended after the entry chunks, ordered by start,
     * unless buildChunks already turned the single cached range into a chunk. If no chunk spans
     * the whole central directory, calculateSignature throws.
     */
    init {
        buildChunks(bufferManager)
        if (!extraChunkAdded) {
            for (chunk in bufferManager.chunkList.sortedBy { it.range.start }) {
                dataChunks.add(ZipDataChunk(nextChunkIndex++, chunk.range.start.toULong(), chunk.range.end - chunk.range.start))
            }
        }
    }

    /**
     * Finds the first chunk that fully contains the central directory and gives the directory's
     * position relative to that chunk. For example, a chunk at offset 1000 with size 500 and a
     * directory at 1200 with size 100 give a range of 200 to 300 within that chunk.
     */
    fun calculateSignature(): ZipArchiveSignature {
        val centralDirectoryStart = endOfCentralDirectory.centralDirectoryOffset
        val centralDirectoryEnd =
            endOfCentralDirectory.centralDirectoryOffset + endOfCentralDirectory.centralDirectorySize

        val chunkIndex = dataChunks.indexOfFirst {
            centralDirectoryStart >= it.offset &&
                    centralDirectoryEnd <= it.offset + it.size.toULong()
        }

        if (chunkIndex == -1) {
            throw TelnetroException(
                "The chunk used for ZIP archive signature calculation not found",
            )
        }

        val dataChunk = dataChunks[chunkIndex]
        val rangeWithinDataChunk = ByteRange(
            (centralDirectoryStart - dataChunk.offset).toLong(),
            (centralDirectoryEnd - dataChunk.offset).toLong(),
        )

        return ZipArchiveSignature(
            dataChunkIndex = chunkIndex,
            rangeWithinDataChunk = rangeWithinDataChunk,
            sha1Hash = archiveHash,
        )
    }

    /**
     * Every new chunk is added to dataChunks at the moment nextChunkIndex++ assigns its index,
     * which keeps each chunk's index equal to its list position.
     */
    private fun buildChunks(bufferManager: ChunkCache) {
        var currentEntry: ZipCentralDirectoryEntry? = null
        val chunkList = bufferManager.chunkList

        // The cached range is used only when the cache holds exactly one chunk. Entries starting
        // at or after its start all share one chunk built from that range.
        val alwaysIncludeCentralDirectory: ByteRange? =
            if (chunkList.size == 1) chunkList[0].range else null
        var lastCreatedDataChunk: ZipDataChunk? = null
        for (i in 0 until centralDirectoryOffset.toInt()) {
            // Stops early if the bytes run out before the declared count of records has been
            // parsed.
            if (currentOffset >= data.size.toUInt()) {
                break
            }
            currentEntry = ZipCentralDirectoryEntry(data.sliceArray(currentOffset.toInt() until data.size))
            entries.add(currentEntry).let {
                entriesByName[currentEntry.fileName] = currentEntry
            }
            // Each record reports its own length, so the offset advances one record at a time.
            currentOffset += currentEntry.nextEntryOffset
        }

        // Entries need to be ordered based on local header offset.
        if (entries.size > 1) {
            entries.sortBy { it.localHeaderOffset }
        }

        for (i in 0 until entries.size) {
            val currentEntry = entries[i]
            val nextEntry = if (i < (entries.size - 1)) {
                entries[i + 1]
            } else {
                null
            }

            // An entry's span runs to the next entry's local header, or to the central directory
            // for the last entry. Headers at 0 and 300 with the directory at 1000 give spans of
            // 300 and 700.
            val size =
                (nextEntry?.localHeaderOffset ?: endOfCentralDirectory.centralDirectoryOffset) - currentEntry.localHeaderOffset

            // The span is stored in the field diskStart.
            currentEntry.diskStart = size

            val relevantChunk = alwaysIncludeCentralDirectory

            if (relevantChunk != null && currentEntry.localHeaderOffset >= relevantChunk.start.toULong()) {
                val dataChunk = if (!extraChunkAdded) {
                    extraChunkAdded = true
                    ZipDataChunk(
                        nextChunkIndex++,
                        relevantChunk.start.toULong(),
                        relevantChunk.end - relevantChunk.start,
                    ).also {
                        dataChunks.add(it)
                    }
                } else {
                    dataChunks[dataChunks.size - 1]
                }

                lastCreatedDataChunk = dataChunk
                currentEntry.diskNumber = dataChunk.index.toUInt()
                // In this branch crc32 receives the entry's offset inside the chunk, diskNumber
                // receives the chunk index, and externalAttributes is set to 1.
                currentEntry.crc32 = currentEntry.localHeaderOffset - dataChunk.offset
                currentEntry.externalAttributes = 1u
            } else {
                val existingChunk = lastCreatedDataChunk

                // Merging happens only while the sum stays below preferredChunkSize. With a
                // preferred size of 1000, a 300-byte chunk takes a 200-byte entry, which then
                // starts at offset 300 inside it.
                if (existingChunk != null && existingChunk.size + size.toLong() < options.preferredChunkSize) {
                    // Merge the entry into existing data chunk
                    currentEntry.diskNumber = existingChunk.index.toUInt()
                    currentEntry.crc32 = existingChunk.size.toULong()
                    currentEntry.externalAttributes = 1u
                    existingChunk.size += size.toLong()
                    lastCreatedDataChunk = existingChunk
                } else {
                    // Create new data chunks
                    var entryOffset = currentEntry.localHeaderOffset
                    var dataChunk: ZipDataChunk? = null
                    currentEntry.diskNumber = nextChunkIndex.toUInt()
                    currentEntry.crc32 = 0u

                    var remainingSize = size
                    // Spans longer than maxChunkSize are cut into several chunks: a 1000-byte span
                    // with a maximum of 400 yields chunks of 400, 400 and 200. externalAttributes
                    // is incremented once per piece.
                    while (remainingSize.toInt() > 0) {
                        val chunkSize = minOf(remainingSize, options.maxChunkSize.toULong())
                        dataChunk = ZipDataChunk(nextChunkIndex++, entryOffset, chunkSize.toLong())
                        dataChunks.add(dataChunk)
                        lastCreatedDataChunk = dataChunk
                        currentEntry.externalAttributes++
                        remainingSize -= chunkSize
                        entryOffset += chunkSize
                    }
                }
            }

            // If the current chunk is "full", set it to null, so the next entry creates a new chunk
            if (lastCreatedDataChunk != null && lastCreatedDataChunk.size >= options.preferredChunkSize) {
                lastCreatedDataChunk = null
            }
        }
    }
}
