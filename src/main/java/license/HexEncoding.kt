/*
 * Turns each byte into two lowercase hex digits, e.g. [0x0A, 0xFF] gives "0aff".
 */
package license

fun ByteArray.toHexString(): String {
    return joinToString("") { "%02x".format(it) }
}
