/*
 * Holds one install referrer lookup: the store, the referrer, the click and install-begin times in
 * seconds, optional server-side times, and a click-through flag.
 */
package app.installreferrer

data class InstallReferrerResult(
    val appStore: String?,
    val installBeginTimestampSeconds: Long,
    val installReferrer: String?,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampServerSeconds: Long?,
    val referrerClickTimestampServerSeconds: Long?,
    val isClickThrough: Boolean = true
)
