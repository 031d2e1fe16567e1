package unnamed

import sse.RawServerSentEvent

/**
 * Receives one server-sent-event stream: each event, then its end or its failure.
 */
interface Listener {
    fun onEvent(event: RawServerSentEvent)
    fun onComplete()
    fun onError(error: Throwable)
}
