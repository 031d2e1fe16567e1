/*
 * Holds one event's raw fields, with toString rendering them through formatServerSentEvent.
 */
package sse

data class RawServerSentEvent(
    val data: String?,
    val event: String?,
    val id: String?,
    val retry: Long?,
    val comments: String?,
) {
    override fun toString(): String = formatServerSentEvent(data, event, id, retry, comments)
}
