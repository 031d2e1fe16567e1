/*
 * Drives a voice-recording upload end to end against a StubServer. GamesApiService fetches the
 * student's assigned game, and UploadGameFilesService sends a three-byte temporary file for it.
 * The test then reads back the bytes the stub stored under a key for that assignment and user.
 */
package com.quasadex.shared.games

import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.games.upload.UploadGameFilesService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GameUploadTest {
    @Test
    fun readAloudRecordingIsUploadedToItsSignedUrl() = StubServer.start().use { server ->
        System.setProperty("quasadex.baseUrl", server.baseUrl)
        AppConfig.configure("https://api.example", "com.quasadex.bookshelf", "1.0")
        SettingsStore.userToken = "tok-student"
        val api = GamesApiService()
        val recording = File.createTempFile("recording-aa-1", ".wav").apply { writeBytes(byteArrayOf(9, 8, 7)) }

        runBlocking {
            // The !! fails the test if the first assignment yields no game for u-student.
            val game = api.getGameForUser().fromFirstAssignment("u-student")!!
            assertEquals(GameType.VOICE_RECORD, game.type)
            assertTrue(UploadGameFilesService(api).uploadAudioFile(game.gameAssignedId, 1, 12, "2026-12-14T10:00:00Z", recording.path))
        }
        // single fails unless exactly one stored upload key starts with the activity, assignment
        // and user prefix.
        val key = server.backend.uploadKeys().single { it.startsWith("activity-aa-1-u-student") }
        assertArrayEquals(byteArrayOf(9, 8, 7), server.backend.upload(key))
    }
}
