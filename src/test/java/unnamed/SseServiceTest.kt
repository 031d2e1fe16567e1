package unnamed

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.sse.SSE
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertTrue
import org.junit.Test
import sse.RawServerSentEvent
import stubserver.StubServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class SseServiceTest {
    @Test
    fun refusedStreamIsReportedAsError() {
        StubServer.start().use { server ->
            val failed = CountDownLatch(1)
            val service = SseService(HttpClient(OkHttp) { install(SSE) }, Dispatchers.Unconfined)
            service.connect(object : Listener {
                override fun onEvent(event: RawServerSentEvent) {}
                override fun onComplete() {}
                override fun onError(error: Throwable) = failed.countDown()
            })
            service.open("${server.baseUrl}/guided-creations/missing/stream", mapOf("authorization" to "tok-student"))
            assertTrue(failed.await(20, TimeUnit.SECONDS))
            service.close()
        }
    }
}
