/*
 * Decodes the bytes returned by the holder's toByteArray() into a String using the given charset.
 */
package app.bytes

import java.nio.charset.Charset

fun AnalyticsHolder.decodeString(charset: Charset) = String(toByteArray(), charset)
