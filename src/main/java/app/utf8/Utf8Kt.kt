/*
 * Decodes a byte range as UTF-8 into a String. It fills a char array and picks a 1-, 2-, 3- or
 * 4-byte branch from the high bits of each lead byte. A malformed or truncated sequence emits one
 * U+FFFD and skips the lead plus any valid continuation bytes seen. A well-formed sequence that is
 * overlong, a surrogate or above 0x10FFFF is replaced and skipped whole. The Byte helpers at the
 * end shift and mask with sign extension, so lead bytes are matched against -2.
 */
package app.utf8

/*

Returns a new [String] composed from [bytes] using UTF-8 byte encoding.

 */
internal fun decodeUtf8(bytes: ByteArray, beginIndex: Int = 0, endIndex: Int = bytes.size): String {
    // The range is half-open, and begin equal to end is allowed, which yields an empty string.
    if (beginIndex < 0 || endIndex > bytes.size || beginIndex > endIndex) {
        throw IndexOutOfBoundsException("size=${bytes.size} beginIndex=$beginIndex endIndex=$endIndex")
    }

    // One char per byte is enough: a 4-byte sequence writes at most two chars, and each
    // replacement consumes at least one byte. j counts the chars actually written.
    val chars = CharArray(endIndex - beginIndex)
    var i = beginIndex
    var j = 0
    while (i < endIndex) {
        val b0 = bytes[i]
        when {
            // A non-negative signed byte is 0xxxxxxx, which is ASCII.
            b0 >= 0 -> {
                chars[j++] = b0.toChar()
                i++

                // Fast-path for ASCII 7-bit sequences.
                while (i < endIndex) {
                    val b = bytes[i]
                    if (b < 0) break
                    i++
                    chars[j++] = b.toChar()
                }
            }
            // Arithmetic shift keeps the sign. For example, lead 0xC3 is -61 as a Byte, and -61
            // shr 5 is -2.
            b0 shr 5 == -2 -> {
                if (endIndex <= i + 1) {
                    chars[j++] = REPLACEMENT_CHAR
                    i += 1
                    continue
                }

                val b1 = bytes[i + 1]
                when {
                    // On a bad continuation byte only the lead is skipped, so b1 is decoded again
                    // as a lead byte.
                    b1 and 0xc0 != 0x80 -> {
                        chars[j++] = REPLACEMENT_CHAR
                        i += 1
                    }
                    else -> {
                        // Example: C3 A9 gives 0xFFFFF0C0 xor 0xFFFFFFA9, which is 0xF69, and xor
                        // 0xF80 gives 0xE9.
                        val codePoint = b0 shl 6 xor b1.toInt() xor UTF8_2BYTES_XOR
                        chars[j++] = when {
                            // Overlong forms such as C0 80 decode to 0, which is below 0x80, and
                            // are rejected.
                            codePoint < MIN_2_BYTES -> REPLACEMENT_CHAR
                            else -> codePoint.toChar()
                        }
                        i += 2
                    }
                }
            }
            b0 shr 4 == -2 -> {
                // Truncated near the end: b1 is skipped along with the lead only if it exists and
                // is a valid continuation byte.
                if (endIndex <= i + 2) {
                    chars[j++] = REPLACEMENT_CHAR
                    i += when {
                        endIndex <= i + 1 || bytes[i + 1] and 0xc0 != 0x80 -> 1
                        else -> 2
                    }
                    continue
                }

                val b1 = bytes[i + 1]
                if (b1 and 0xc0 != 0x80) {
                    chars[j++] = REPLACEMENT_CHAR
                    i += 1
                    continue
                }

                val b2 = bytes[i + 2]
                when {
                    b2 and 0xc0 != 0x80 -> {
                        chars[j++] = REPLACEMENT_CHAR
                        i += 2
                    }
                    else -> {
                        // Example: E2 82 AC decodes to 0x20AC.
                        val codePoint = b0 shl 12 xor (b1 shl 6) xor b2.toInt() xor UTF8_3BYTES_XOR
                        chars[j++] = when {
                            codePoint < MIN_3_BYTES -> REPLACEMENT_CHAR
                            // The surrogate range D800–DFFF cannot appear as a UTF-8 code point.
                            isSurrogate(codePoint) -> REPLACEMENT_CHAR
                            else -> codePoint.toChar()
                        }
                        i += 3
                    }
                }
            }
            // 11110xxx shifted right by 3 is -2. Leads F8–FF give -1 and fall through to the final
            // branch.
            b0 shr 3 == -2 -> {
                if (endIndex <= i + 3) {
                    chars[j++] = REPLACEMENT_CHAR
                    i += when {
                        endIndex <= i + 1 || bytes[i + 1] and 0xc0 != 0x80 -> 1
                        endIndex <= i + 2 || bytes[i + 2] and 0xc0 != 0x80 -> 2
                        else -> 3
                    }
                    continue
                }

                val b1 = bytes[i + 1]
                if (b1 and 0xc0 != 0x80) {
                    chars[j++] = REPLACEMENT_CHAR
                    i += 1
                    continue
                }

                val b2 = bytes[i + 2]
                if (b2 and 0xc0 != 0x80) {
                    chars[j++] = REPLACEMENT_CHAR
                    i += 2
                    continue
                }

                val b3 = bytes[i + 3]
                when {
                    b3 and 0xc0 != 0x80 -> {
                        chars[j++] = REPLACEMENT_CHAR
                        i += 3
                    }
                    else -> {
                        // Example: F0 9F 98 80 decodes to 0x1F600.
                        val codePoint = b0 shl 18 xor (b1 shl 12) xor
                            (b2 shl 6) xor b3.toInt() xor UTF8_4BYTES_XOR
                        when {
                            // Covers values above 0x10FFFF, for example F4 90 80 80, which gives
                            // 0x110000.
                            codePoint > MAX_CODE_POINT -> {
                                chars[j++] = REPLACEMENT_CHAR
                                i += 4
                            }
                            isSurrogate(codePoint) -> {
                                chars[j++] = REPLACEMENT_CHAR
                                i += 4
                            }
                            codePoint < MIN_4_BYTES -> {
                                chars[j++] = REPLACEMENT_CHAR
                                i += 4
                            }
                            else -> {
                                if (codePoint != REPLACEMENT_CODE_POINT) {
                                    // Code points from 0x10000 up take two UTF-16 chars, a high
                                    // surrogate and a low surrogate.
                                    val surrogate = codePoint.toSurrogate()
                                    chars[j++] = surrogate.first
                                    chars[j++] = surrogate.second
                                } else {
                                    chars[j++] = REPLACEMENT_CHAR
                                }
                                i += 4
                            }
                        }
                    }
                }
            }
            else -> {
                // Reached for stray continuation bytes 10xxxxxx and for leads F8–FF. Each is
                // replaced and skipped on its own.
                chars[j++] = REPLACEMENT_CHAR
                i += 1
            }
        }
    }

    // Only the first j chars are filled. The output is shorter than the byte count whenever
    // multi-byte sequences were decoded.
    return chars.concatToString(endIndex = j)
}

/*
 * Constants.
 */
private const val MAX_CODE_POINT = 0x10ffff
private const val UTF8_2BYTES_XOR = 0xf80
private const val UTF8_3BYTES_XOR = -0x1e080
private const val UTF8_4BYTES_XOR = 0x381f80
private const val MIN_2_BYTES = 0x80
private const val MIN_3_BYTES = 0x800
private const val MIN_4_BYTES = 0x10000
/**
 * Emitted once for each rejected or truncated sequence.
 */
private const val REPLACEMENT_CHAR = '\uFFFD'
private const val REPLACEMENT_CODE_POINT = 0xFFFD

private fun isSurrogate(codePoint: Int) = codePoint in 0xd800..0xdfff

/**
 * Example: 0x1F600 ushr 10 is 0x7D, and adding 0xD7C0 gives 0xD83D. Its low 10 bits are 0x200, and
 * adding 0xDC00 gives 0xDE00.
 */
private fun Int.toSurrogate() = Pair(
    ((ushr(10)) + 0xd7c0).toChar(),
    ((and(0x3ff)) + 0xdc00).toChar()
)

// Sign-extending bit operations on bytes.
private infix fun Byte.shr(other: Int): Int = toInt() shr other

private infix fun Byte.shl(other: Int): Int = toInt() shl other

/**
 * toInt sign-extends, but masking with 0xc0 keeps only the top two bits, so the 0x80 continuation
 * test still holds.
 */
private infix fun Byte.and(other: Int): Int = toInt() and other
