package com.quasadex.shared.cyoa

import app.selravo.storyline.CyoaStoryline
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.models.cyoa.CyoaStoryNodeStatus
import com.quasadex.shared.services.SseClientFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sse.RawServerSentEvent
import stubserver.StubServer
import unnamed.Listener
import unnamed.SseService
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CyoaStreamTest {
    @Test
    fun newStorylineStreamsItsStepsOnTheStoryHost() = StubServer.start().use { server ->
        System.setProperty("quasadex.baseUrl", server.baseUrl)
        AppConfig.configure("https://api.example", "com.quasadex.bookshelf", "1.0")
        SettingsStore.userToken = "tok-student"
        val storylineId = runBlocking { CyoaApiService().createCyoaStorylineForStoryId("en", "gs-map") }
        assertTrue(storylineId.isNotEmpty())

        val snapshots = mutableListOf<CyoaStoryline>()
        val done = CountDownLatch(1)
        val service = SseService(SseClientFactory.createSseClient(), Dispatchers.Unconfined)
        val json = Json { ignoreUnknownKeys = true }
        service.connect(object : Listener {
            override fun onEvent(event: RawServerSentEvent) {
                if (event.event == "snapshot") snapshots += json.decodeFromString(CyoaStoryline.serializer(), event.data!!)
            }
            override fun onComplete() = done.countDown()
            override fun onError(error: Throwable) = done.countDown()
        })
        service.open("https://teacher-api.example/guided-creations/$storylineId/stream", emptyMap())
        assertTrue(done.await(20, TimeUnit.SECONDS))
        service.close()

        assertEquals(listOf(CyoaStoryNodeStatus.PENDING, CyoaStoryNodeStatus.COMPLETE), snapshots.map { it.steps.single().node.status })
        assertEquals("You find an old map in the attic.", snapshots.last().steps.single().node.text)
        assertEquals(storylineId, snapshots.last().steps_id)
    }
}
