/*
 * Checks the zip resource provider against the test EPUB written into a temporary folder. The
 * provider lists entries in archive order and fetches them by relative path or by a URL under its
 * base URL. It can be rebuilt from its serialized archive information, and it refuses data with no
 * zip structure. The chunk cache is checked to return exactly the byte range asked for.
 */
package com.telnetro.core.io

import android.os.ParcelFileDescriptor
import app.archive.ChunkCache
import com.telnetro.readingsystem.exception.TelnetroException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zip.ZipResourceProviderOptions

@RunWith(RobolectricTestRunner::class)
class ZipResourceProviderTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Each call writes book.epub again and opens a new read-only descriptor on it.
     */
    private fun source(): RandomAccessDataSource =
        ParcelFileDescriptorDataSource(ParcelFileDescriptor.open(TestEpub.file(folder.root), ParcelFileDescriptor.MODE_READ_ONLY))

    @Test
    fun readsTheEpubPackageNatively() = runBlocking {
        // Small chunks, so the chapter spans several chunks and the central directory has its own.
        val provider = ZipResourceProvider.create(source(), ZipResourceProviderOptions(maxChunkSize = 1024, preferredChunkSize = 512))

        val paths = provider.resourceManifest.map { it.pathRelativeToBaseUrl }
        // Entries appear with a leading slash, in the order they were written, with mimetype
        // first.
        assertEquals(listOf("/mimetype", "/META-INF/container.xml", "/OEBPS/package.opf", "/OEBPS/nav.xhtml", "/OEBPS/c1.xhtml", "/OEBPS/c2.xhtml"), paths)
        assertEquals("application/epub+zip", String(provider.fetch("mimetype").asBytes()))
        assertEquals(TestEpub.CONTAINER, String(provider.fetch("META-INF/container.xml").asBytes()))
        // A fetch accepts both a bare path and the same path with the base URL in front.
        assertEquals(TestEpub.OPF, String(provider.fetch(provider.baseUrl + "OEBPS/package.opf").asBytes()))
        assertEquals(TestEpub.CHAPTER_1, String(provider.fetch("OEBPS/c1.xhtml").asBytes()))
        assertTrue(provider.acceptsUrl(provider.baseUrl + "OEBPS/c2.xhtml"))
    }

    @Test
    fun reopensFromItsSerializedInformation() = runBlocking {
        val dataSource = source()
        val provider = ZipResourceProvider.create(dataSource)
        // The second provider reuses the data source together with the first one's serialized
        // information; a matching base URL and matching bytes show that both resolve entries
        // alike.
        val reopened = ZipResourceProvider.create(dataSource, provider.getSerializedZipArchiveInformation())
        assertEquals(provider.baseUrl, reopened.baseUrl)
        assertArrayEquals(provider.fetch("OEBPS/c2.xhtml").asBytes(), reopened.fetch("OEBPS/c2.xhtml").asBytes())
    }

    @Test
    fun readsTheAskedRangeOfAnArchiveSmallEnoughToFetchWhole() {
        val bytes = TestEpub.file(folder.root).readBytes()
        // The test EPUB is far below the default chunk sizes, so the first read fetches the whole file.
        val read = ChunkCache(source(), ZipResourceProviderOptions()).readRange(30u, 40u)
        // The range 30 to 40 is compared with copyOfRange(30, 40): ten bytes, with the end left
        // out.
        assertArrayEquals(bytes.copyOfRange(30, 40), (read as TelnetroResult.Success).data)
    }

    @Test(expected = TelnetroException::class)
    fun refusesAFileThatIsNoZip() {
        runBlocking {
            val notZip = object : RandomAccessDataSource {
                // 300 bytes that are all 7 can hold no zip record signature.
                val data = ByteArray(300) { 7 }
                override val size = data.size.toLong()
                override fun fetchChunk(start: Long, end: Long) = data.copyOfRange(start.toInt(), end.toInt())
            }
            // Creation itself throws, and runBlocking passes the exception out to the expected
            // annotation.
            ZipResourceProvider.create(notZip)
        }
    }
}
