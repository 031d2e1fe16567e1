package sse

/**
 * Server-Sent Event with a typed data object
 */
data class TypedServerSentEvent(
    val data: Any?,
    val event: String?,
    val id: String?,
    val retry: Long?,
    val comments: String?,
)
