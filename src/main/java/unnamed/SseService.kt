/*
 * Streams server-sent events from one connection at a time to every registered listener. open
 * cancels any earlier stream and starts a new one in a background scope. Each incoming event is
 * converted to RawServerSentEvent and delivered on callbackDispatcher, as are completion and
 * failure. Listeners join through connect and leave through its returned AutoCloseable or through
 * removeListener.
 */
package unnamed

import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.utils.Console
import io.ktor.client.HttpClient
import io.ktor.client.plugins.sse.sse
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import io.ktor.client.request.header
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.onCompletion
import sse.RawServerSentEvent

class SseService(
    private val client: HttpClient,
    private val callbackDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
) {
    /**
     * A copy-on-write set lets callbacks iterate while listeners are added or removed from other
     * threads, and adding the same listener twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()

    fun connect(listener: Listener): AutoCloseable {
        listeners.add(listener)
        return AutoCloseable { removeListener(listener) }
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    private var listenJob: Job? = null

    /**
     * SupervisorJob keeps a failed stream from cancelling the scope, so open can launch again
     * after an error.
     */
    private val scope = CoroutineScope(SupervisorJob())

    fun open(url: String, headers: Map<String, String>) {
        // The previous job is cancelled before the new one is stored, so only one stream runs at a
        // time.
        listenJob?.cancel()
        listenJob = scope.launch(Dispatchers.Default) {
            // Set when the completion handler has already sent onError, so the catch block below
            // does not report the same failure again.
            var errorReported = false
            try {
                client.sse(AppConfig.hostUrl(url), request = { headers.forEach { (name, value) -> header(name, value) } }) {
                    incoming
                        .onCompletion {cause ->
                            withContext(callbackDispatcher) {
                                if (cause != null) {
                                    errorReported = true
                                    Console.sse.log("COMPLETED :: error :: ${cause.message}")
                                    listeners.forEach {
                                        it.onError(cause)
                                    }
                                } else {
                                    Console.sse.log("COMPLETED :: successfully")
                                    listeners.forEach {
                                        it.onComplete()
                                    }
                                }
                            }
                        }
                        .collect { event ->
                            Console.sse.log("event :: ${event.id} | ${event.event} | ${event.data}")
                            withContext(callbackDispatcher) {
                                listeners.forEach {
                                    it.onEvent(RawServerSentEvent(event.data, event.event, event.id, event.retry, event.comments))
                                }
                            }
                        }
                }
            } catch (e: CancellationException) {
                // cancellation is not reported to listeners
            } catch (t: Throwable) {
                // Reached for failures the completion handler did not report, such as errors
                // raised before the incoming flow was collected.
                if (!errorReported) withContext(callbackDispatcher) {
                    listeners.forEach {
                        it.onError(t)
                    }
                }
            }
        }
    }

    fun close() {
        Console.sse.log("STOPPING in progress")
        // Cancels only the current stream; the scope and registered listeners remain, so open can
        // be called again.
        listenJob?.cancel()
        listenJob = null
    }
}
