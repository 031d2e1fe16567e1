/*
 * Gives MediaPlayer random access to a resource from a ResourceProvider, using metadata fetched
 * once in the constructor. When c() of that metadata is true, each readAt requests only the span
 * from position to position plus size. Otherwise the whole resource is fetched once, kept in
 * memory and copied from there.
 */
package app.audio.telnetro

import android.media.MediaDataSource
import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.io.ResourceRequestOptions
import com.telnetro.core.io.base.b_2
import com.telnetro.core.io.base.c_2

class ResourceMediaDataSource(
    private val resourceProvider: ResourceProvider,
    private val url: String,
) : MediaDataSource(), AutoCloseable {
    private val metadata: c_2 = resourceProvider.fetchMetadata(url)
    private var cachedBytes: ByteArray? = null

    override fun close() {
    }

    override fun getSize(): Long = metadata.e() ?: -1L

    override fun readAt(position: Long, buffer: ByteArray?, offset: Int, size: Int): Int {
        buffer ?: return -1
        return if (metadata.c() == true) {
            resourceProvider.fetch(
                url,
                ResourceRequestOptions(
                    range = b_2(position, position + size)
                )
            ).asInputStream().read(buffer, offset, size)
        } else {
            val bytes = cachedBytes ?: resourceProvider.fetch(url).asBytes().also {
                cachedBytes = it
            }
            if (position >= bytes.size) {
                -1
            } else {
                // Copies only what remains: with 10 cached bytes, position 8 and size 4, the count
                // is 2.
                val count = minOf(size, bytes.size - position.toInt())
                System.arraycopy(bytes, position.toInt(), buffer, offset, count)
                count
            }
        }
    }
}
