package sse

/**
 * Writes an event in the text/event-stream form: a line per set field, comments first.
 */
fun formatServerSentEvent(data: String?, event: String?, id: String?, retry: Long?, comments: String?): String =
    buildString {
        comments?.lines()?.forEach { append(": ").append(it).append('\n') }
        event?.let { append("event: ").append(it).append('\n') }
        data?.lines()?.forEach { append("data: ").append(it).append('\n') }
        id?.let { append("id: ").append(it).append('\n') }
        retry?.let { append("retry: ").append(it).append('\n') }
    }
