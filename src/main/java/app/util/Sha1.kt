package app.util

import java.security.MessageDigest

/** SHA-1 digest of these bytes. */
fun ByteArray.sha1(): ByteArray = MessageDigest.getInstance("SHA-1").digest(this)
