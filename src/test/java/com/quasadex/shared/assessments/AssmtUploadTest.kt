/*
 * Runs one assessment from start to upload against a StubServer, with the student's token in
 * SettingsStore. startAssmt and completeAssmt go through AssmtApiService, and the upload URL with
 * its expiry comes back from the completion call. UploadAssmtFilesService then sends a temporary
 * recording to that URL, and the server's stored bytes are compared with the file. Using use on
 * StubServer.start closes the server when the test ends.
 */
package com.quasadex.shared.assessments

import com.quasadex.shared.assessments.upload.UploadAssmtFilesService
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.configuration.SettingsStore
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
class AssmtUploadTest {
    @Test
    fun completedFluencyRecordingIsUploadedToItsSignedUrl() = StubServer.start().use { server ->
        System.setProperty("quasadex.baseUrl", server.baseUrl)
        AppConfig.configure("https://api.example", "com.quasadex.bookshelf", "1.0")
        // The student token is set before AssmtApiService is built, so every call below is made
        // with it.
        SettingsStore.userToken = "tok-student"
        val api = AssmtApiService()
        // Four known bytes make the stored upload easy to compare.
        val recording = File.createTempFile("fluency", ".m4a").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

        runBlocking {
            assertTrue(api.startAssmt("as-1", "2026-12-14T10:00:00Z"))
            // completeAssmt returns the signed upload URL and its expiry, and the expiry is
            // expected to be 900.
            val (url, expiresIn) = api.completeAssmt("as-1", "2026-12-14T10:02:00Z", 1080, 1920, 0.4, "light", "android-phone")
            assertEquals(900, expiresIn)
            assertTrue(UploadAssmtFilesService(api).uploadAudioFile("as-1", recording.path, url))
            // The server keeps the upload under the part of the URL after "/uploads/", and that
            // key is used to read it back.
            assertArrayEquals(byteArrayOf(1, 2, 3, 4), server.backend.upload(url.substringAfter("/uploads/")))
        }
    }
}
