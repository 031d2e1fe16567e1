package app.epub.encryption

import android.os.ParcelFileDescriptor
import app.resource.EncryptedResourceProvider
import com.telnetro.core.base.XmlElementNode
import com.telnetro.core.io.ParcelFileDescriptorDataSource
import com.telnetro.core.io.ZipResourceProvider
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import xml.encryption.XmlEncryptionEntry

@RunWith(RobolectricTestRunner::class)
class IdpfFontDecryptorTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val identifier = "urn:uuid:0f4b8a52-2a0c-4bde-9d7c-3e6a1c5e9f10"
    private val font = Random(7).nextBytes(1500)

    /** IDPF font obfuscation: the first 1040 bytes XORed with the SHA-1 of the identifier without whitespace. */
    private fun obfuscate(bytes: ByteArray): ByteArray {
        val key = MessageDigest.getInstance("SHA-1").digest(identifier.toByteArray())
        // The 20-byte SHA-1 digest repeats across the span through i % key.size, so for example
        // byte 25 is XORed with key byte 5.
        return ByteArray(bytes.size) { i -> if (i < 1040) (bytes[i].toInt() xor key[i % key.size].toInt()).toByte() else bytes[i] }
    }

    @Test
    fun anObfuscatedFontInTheEpubReadsBackAsTheOriginal() = runBlocking {
        val file = File(folder.root, "book.epub")
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("OEBPS/fonts/f.otf")); zip.write(obfuscate(font))
            zip.putNextEntry(ZipEntry("OEBPS/c1.xhtml")); zip.write("<p>Hi</p>".toByteArray())
        }
        val zip = ZipResourceProvider.create(ParcelFileDescriptorDataSource(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)))
        val fontUrl = zip.fetchMetadata("OEBPS/fonts/f.otf").url
        // The entry uses the URL that the zip reports for the font, which is also the URL the
        // manifest lookup below searches for; its EncryptedData node has no children or
        // attributes.
        val entry = XmlEncryptionEntry("http://www.idpf.org/2008/embedding", fontUrl, "fonts/f.otf", null, null, XmlElementNode(emptyList(), emptyList(), null, "EncryptedData", null))
        // The package's unique identifier as written, with line breaks and spaces around it.
        val provider = EncryptedResourceProvider(listOf(entry), listOf(IdpfFontDecryptor("\n  $identifier \t")), zip)

        val response = provider.fetch("OEBPS/fonts/f.otf")
        assertArrayEquals(font, response.asBytes())
        assertNull(response.metadata.size)
        assertEquals(false, provider.resourceManifest!!.first { it.url == fontUrl }.acceptsRanges)
        assertEquals("<p>Hi</p>", String(provider.fetch("OEBPS/c1.xhtml").asBytes()))
    }
}
