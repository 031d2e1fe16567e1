/*
 * Percent-encodes a string's UTF-8 bytes. ASCII letters, digits and - . _ ~ are kept as they are,
 * and every other byte becomes %XX in uppercase hex. For example, a space becomes "%20".
 */
package app.encoding

private fun isUnreserved(byte: Int): Boolean {
    return when (byte) {
        // A-Z
        in 0x41..0x5A,
            // a-z
        in 0x61..0x7A,
            // 0-9
        in 0x30..0x39,
            // -, ., _, and ~
        0x2D, 0x2E, 0x5F, 0x7E,
            -> true

        else -> false
    }
}

private fun toPercentEscape(byte: Int): String {
    val hex = byte.toString(16).uppercase()

    // `toString(16)` only returns a single character for values < 16.
    return "%${if (hex.length == 1) "0$hex" else hex}"
}

fun String.encode(): String {
    val buffer = StringBuilder()

    // The `and 0xFF` mask maps signed bytes to 0..255, so non-ASCII bytes become correct escapes
    // instead of negative values.
    for (byte in encodeToByteArray().map { it.toInt() and 0xFF }) {
        if (isUnreserved(byte)) {
            buffer.appendCodePoint(byte)
        } else {
            buffer.append(toPercentEscape(byte))
        }
    }

    return buffer.toString()
}
