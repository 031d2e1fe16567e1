/*
 * Two tests drive the stream service against a local stub server over real HTTP. One opens a
 * stream for a creation that does not exist and waits for the listener's error. The other first
 * creates a guided story playthrough through a GraphQL POST. It then opens that playthrough's
 * stream with two listeners on one service and checks that one closing its own handle mid-stream
 * leaves the other receiving.
 */
package unnamed

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.sse.SSE
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import sse.RawServerSentEvent
import stubserver.StubServer
import java.util.concurrent.CountDownLatch
import java.net.URI
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class SseServiceTest {
    @Test
    fun refusedStreamIsReportedAsError() {
        StubServer.start().use { server ->
            val failed = CountDownLatch(1)
            // Unconfined runs the service's coroutines on whatever thread resumes them; the
            // latches, not the dispatcher, make the test wait.
            val service = SseService(HttpClient(OkHttp) { install(SSE) }, Dispatchers.Unconfined)
            service.connect(object : Listener {
                override fun onEvent(event: RawServerSentEvent) {}
                override fun onComplete() {}
                override fun onError(error: Throwable) = failed.countDown()
            })
            service.open("${server.baseUrl}/guided-creations/missing/stream", mapOf("authorization" to "tok-student"))
            // The test fails if no error arrives within 20 seconds, since await then returns
            // false.
            assertTrue(failed.await(20, TimeUnit.SECONDS))
            service.close()
        }
    }

    @Test
    fun aListenerThatClosesItsHandleOnAnEventLeavesTheOthersListening() {
        StubServer.start().use { server ->
            val query = "mutation C(\$i: CreateGuidedStoryPlaythroughInput!) { createGuidedStoryPlaythrough(input: \$i) { id } }"
            val body = """{"query": "$query", "variables": {"i": {"guidedStoryId": "gs-map", "language": "en"}}}"""
            val created = java.net.http.HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI("${server.baseUrl}/rgql")).header("Content-Type", "application/json")
                    .header("authorization", "tok-child").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString(),
            ).body()
            // Takes the first quoted id in the raw reply; the !! fails the test when the reply has
            // none.
            val id = Regex("\"id\":\"([^\"]+)\"").find(created)!!.groupValues[1]
            val service = SseService(HttpClient(OkHttp) { install(SSE) }, Dispatchers.Unconfined)
            val errors = AtomicInteger()
            // The first listener wants one event only; the second follows the stream: the pending step, then the written one.
            lateinit var once: AutoCloseable
            // The listener closes the handle that connect returns, so the handle is declared
            // lateinit before this call and assigned here.
            once = service.connect(object : Listener {
                override fun onEvent(event: RawServerSentEvent) = once.close()
                override fun onComplete() {}
                override fun onError(error: Throwable) { errors.incrementAndGet() }
            })
            val snapshots = CountDownLatch(2)
            service.connect(object : Listener {
                override fun onEvent(event: RawServerSentEvent) = snapshots.countDown()
                override fun onComplete() {}
                override fun onError(error: Throwable) { errors.incrementAndGet() }
            })
            service.open("${server.baseUrl}/guided-creations/$id/stream", mapOf("authorization" to "tok-child"))
            assertTrue(snapshots.await(20, TimeUnit.SECONDS))
            // Both listeners add to one counter, so closing the first handle must raise no error
            // in either listener.
            assertEquals(0, errors.get())
            service.close()
        }
    }
}
