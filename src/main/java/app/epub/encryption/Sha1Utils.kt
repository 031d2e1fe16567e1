package app.epub.encryption

import java.security.MessageDigest

/**
 * Compute the SHA-1 from the current byte array and return the digest.
 */
fun ByteArray.sha1(): ByteArray {
    // A new MessageDigest per call, so concurrent callers share no state.
    val digest = MessageDigest.getInstance("SHA-1")
    digest.update(this, 0, size)
    return digest.digest()
}
