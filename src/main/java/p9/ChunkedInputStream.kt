/*
 * Presents a resource that arrives in pieces as one InputStream. It serves initialData first, then
 * asks the provider for the next chunk each time the current buffer runs out, and reports end of
 * stream once totalLength bytes have been delivered. A null chunk before that point is treated as
 * an I/O failure, and after close every read throws.
 */
package p9

import java.io.IOException
import java.io.InputStream
import kotlin.math.min

typealias ChunkProvider = () -> ByteArray?

class ChunkedInputStream(
    initialData: ByteArray,
    private val totalLength: Long,
    private val getNextChunk: ChunkProvider
) : InputStream(), AutoCloseable {
    private var buffer = initialData
    private var bufferLength: Int = initialData.size
    private var bufferPosition = 0
    private var bytesRead = 0
    private var closed = false

    override fun close() = super.close()
        .also { closed = true }

    override fun read(): Int {
        if (closed) {
            throw IOException("Input stream has been closed")
        }
        if (bytesRead >= totalLength) {
            return -1
        }
        if (bufferPosition >= bufferLength) {
            val newData = getNextChunk()
            if (newData != null) {
                buffer = newData
                bufferLength = newData.size
                bufferPosition = 0
            } else {
                throw IOException()
            }
        }
        // Masked to 0..255 so that a byte such as 0xFF returns 255 rather than -1, which would
        // mean end of stream.
        val result = buffer[bufferPosition++].toUInt().and(0xFFu).toInt()
        bytesRead += 1

        return result
    }

    override fun read(destinationArray: ByteArray, off: Int, len: Int): Int {
        if (closed) {
            throw IOException("Input stream has been closed")
        }
        if (bytesRead >= totalLength) {
            return -1
        }
        if (bufferPosition >= bufferLength) {
            val newData = getNextChunk()
            if (newData != null) {
                buffer = newData
                bufferLength = newData.size
                bufferPosition = 0
            } else {
                throw IOException()
            }
        }
        // A bulk read never crosses into the next chunk and never passes totalLength. With 3 bytes
        // left in the buffer, 2 left overall and len 8, it copies 2; callers loop to read the
        // rest.
        val bytesAvailable = min((bufferLength - bufferPosition).toLong(), totalLength - bytesRead).toInt()
        val bytesToCopy = min(len, bytesAvailable)
        System.arraycopy(buffer, bufferPosition, destinationArray, off, bytesToCopy)
        bufferPosition += bytesToCopy
        bytesRead += bytesToCopy

        return bytesToCopy
    }
}
