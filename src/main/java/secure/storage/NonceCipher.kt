package secure.storage

import android.util.Base64
import java.util.Date

object NonceCipher {
    fun encodeWithNonce(inputStr: String, nonce: ByteArray): String {
        // Takes a byte from current epoch time which is then placed before the nonce
        val epoch = Date().time
        val byte: Byte = epoch.toByte()

        val bytes: ByteArray = byteArrayOf(byte) + nonce
        var comps = bytes + inputStr.toByteArray(Charsets.UTF_8)
        var nc = 203

        // Chain each byte with the previous one and a running counter
        for (i in 1 until comps.size) {
            comps[i] = (comps[i].toUByte() xor comps[i - 1].toUByte() xor nc.toUByte()).toByte()
            nc += 1
        }

        val encodedBytes = comps.copyOf().clone()

        var encoded = ""
        val b64 = Base64.encode(encodedBytes, Base64.NO_WRAP)
        for (c in b64) {
            encoded += when (c) {
                '+'.code.toByte() -> {
                    "-"
                }
                '/'.code.toByte() -> {
                    "_"
                }
                else -> {
                    c.toInt().toChar()
                }
            }
        }

        return "3:${encoded}"
    }

    fun shiftNibbles(string: String) : String {
        val sb = StringBuilder()

        for (i in string.indices) {
            sb.append((string[i].code shr 4).toChar())
        }

        return sb.toString()
    }

    fun xorWithKey(input: String, key: String) : String {
        // Takes the string and the key, and xors those inputs char by char in round robin fashion
        val sb = StringBuilder()
        for (i in input.indices) {
            val inputByte = input[i]
            val keyByte = key[i % key.length]

            val xorResult = inputByte.code xor keyByte.code

            sb.append(xorResult.toChar())
        }
        return sb.toString()
    }

    fun decodeWithNonce(inputStr: String, nonce: ByteArray): String? {
        val base64Str = inputStr.replace('-', '+').replace('_', '/')
        val decodedBytes = Base64.decode(base64Str, Base64.NO_WRAP)

        val decomps = decodedBytes.copyOf(decodedBytes.size - 1).clone()
        var nc = 203

        // Undo the byte chaining, which also drops the leading time byte
        for (i in decomps.indices) {
            decomps[i] = (decodedBytes[i + 1].toUByte() xor decodedBytes[i].toUByte() xor nc.toUByte()).toByte()
            nc += 1
        }

        // Check if the nonce matches
        return if (decomps.copyOfRange(0, 16).contentEquals(nonce)) {
            val content = decomps.copyOfRange(16, decomps.size)
            String(content, Charsets.UTF_8)
        } else {
            null
        }
    }
}
