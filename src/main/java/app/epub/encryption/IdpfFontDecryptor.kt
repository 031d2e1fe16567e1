package app.epub.encryption

import com.telnetro.core.io.base.ResourceMetadata
import com.telnetro.readingsystem.base.EncryptionMethod
import kotlin.math.min
import xml.encryption.XmlEncryptionEntry

/**
 * [EncryptionMethod] implementation for IDPF obfuscated fonts.
 *
 * The key is the SHA-1 digest of the unique-identifier string with all spaces,
 * tabs, carriage returns and line feeds removed from it.
 * Using the key, the first 1040 bytes of the resource are XORed;
 * the remaining bytes are left unchanged.
 */
internal class IdpfFontDecryptor(val uniqueIdentifier: String) : EncryptionMethod {

    override fun decrypt(
        encryptedBytes: ByteArray,
        encryptedResourceMetadata: ResourceMetadata,
        xmlEncryptionEntry: XmlEncryptionEntry
    ): ByteArray {
        val ignoredChars = setOf(' ', '\t', '\r', '\n')
        // Whitespace is stripped before hashing, so identifiers that differ only in spaces or line
        // breaks give the same key.
        val key = uniqueIdentifier.filter { c ->
            c !in ignoredChars
        }.toByteArray().sha1()

        val keyLength = key.size
        var decryptedBytes: ByteArray = byteArrayOf()

        // Resources shorter than 1040 bytes are XORed in full.
        val length = min(1040, encryptedBytes.size)
        for (i in 0 until length) {
            // The 20-byte SHA-1 key repeats across the range, so byte 25 is XORed with key[5].
            val m = i % keyLength
            decryptedBytes += ((key[m].toInt()).xor(encryptedBytes[i].toInt())).toByte()
        }

        if (length < encryptedBytes.size) {
            // The rest of the bytes are left unchanged
            decryptedBytes += encryptedBytes.copyOfRange(length, encryptedBytes.size)
        }

        return decryptedBytes
    }

    override val name: String
        get() = "http://www.idpf.org/2008/embedding"
}
