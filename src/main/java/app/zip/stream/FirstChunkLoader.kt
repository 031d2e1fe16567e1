/*
 * Moves the archive open, including its blocking source fetch, off the calling thread onto the IO
 * dispatcher.
 */
package app.zip.stream

import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.RandomAccessDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [ZipChunkReader] on the IO dispatcher and returns its result.
 */
class FirstChunkLoader(
    private val source: RandomAccessDataSource,
    private val bytes: ByteArray?,
    private val chunkCacheSize: Int,
) {

    /**
     * Each call builds a new reader, and read reports failures as an error result instead of
     * throwing.
     */
    suspend fun load(): TelnetroResult<ZipStreamResourceProvider> =
        withContext(Dispatchers.IO) {
            ZipChunkReader(source, bytes, chunkCacheSize).read()
        }
}
