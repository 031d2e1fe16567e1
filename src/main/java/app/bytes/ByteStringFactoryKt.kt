/*
 * Creates holders from raw bytes and adds helpers that test for emptiness and decode as UTF-8.
 */
package app.bytes

fun ofBytes(vararg bytes: Byte): AnalyticsHolder {
    // With no bytes, empty() is returned instead of wrapping a zero-length array.
    return if (bytes.isEmpty()){
        AnalyticsHolder.empty()
    }else{
        AnalyticsHolder.wrap(bytes)
    }
}

fun AnalyticsHolder.isEmpty() = size() == 0

fun AnalyticsHolder.decodeUtf8() = toByteArray().decodeToString()
