/*
 * Checks that DataSourceResponder answers a path of three slash-separated numbers (a registered
 * source's id, then a start and end offset) with the bytes of that source, and answers 404 when
 * the id is unknown or the path is incomplete.
 */
package p9

import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.core.io.TestEpub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reader.ReadingSessionRegistry
import reader.ResourceAccess

@RunWith(RobolectricTestRunner::class)
class DataSourceResponderTest {
    private val epub = TestEpub.bytes()
    /**
     * The registry holds one source under id 3, backed by the in-memory test EPUB; fetchChunk
     * copies the half-open range [start, end), so "3/38/58" yields 58 - 38 = 20 bytes, the length
     * of "application/epub+zip".
     */
    private val registry = ReadingSessionRegistry().apply {
        loadedSessions[ResourceAccess.ResourceAccessId(3)] = object : RandomAccessDataSource {
            override val size = epub.size.toLong()
            override fun fetchChunk(start: Long, end: Long) = epub.copyOfRange(start.toInt(), end.toInt())
        }
    }

    @Test
    fun servesTheByteRangeOfARegisteredSource() {
        // Bytes 38..58 of the EPUB are the stored mimetype entry's content.
        val response = DataSourceResponder(registry).handle("3/38/58")
        assertEquals(200, response.statusCode)
        assertEquals("application/epub+zip", String(response.data.readBytes()))
    }

    @Test
    fun unknownSourceOrMalformedPathIsNotFound() {
        // No source is registered under id 9, and "3/0" has no end offset, so neither can be
        // served.
        assertEquals(404, DataSourceResponder(registry).handle("9/0/4").statusCode)
        assertEquals(404, DataSourceResponder(registry).handle("3/0").statusCode)
    }
}
