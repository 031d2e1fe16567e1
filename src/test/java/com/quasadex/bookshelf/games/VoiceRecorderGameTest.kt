/*
 * Runs the recorder game end to end in Robolectric. A shadow microphone feeds bytes, the host
 * activity shows GamesFragment, and clicks start and stop the recording and then finish the game.
 * The back end runs work on real threads, so the waits mix looper idling with real sleeps.
 * recordAndComplete swaps in a fresh App instance and a microphone source, restores both in
 * finally, and returns the uploaded WAV bytes for the caller to inspect.
 */
package com.quasadex.bookshelf.games

import com.quasadex.bookshelf.fragments.ContactSupportFragmentTest
import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.views.RecordingTimer
import navigation.GamesFragment
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import testsupport.SignedInBackend

/** The student's read-aloud game opens from GamesFragment, records, and its recording reaches the back end. */
@RunWith(RobolectricTestRunner::class)
class VoiceRecorderGameTest {
    @get:Rule
    val backend = SignedInBackend(token = "tok-student", trampoline = false)

    // Up to 30 s: the game's data comes from the back end on other threads, slower on a busy machine.
    private fun settleUntil(done: () -> Boolean) {
        // Each of up to 600 rounds moves the looper clock 200 ms and sleeps 50 ms of real time,
        // which comes to 30 s real and 120 s on the clock. It returns without failing when done
        // never holds; the assertions after it catch that.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun recordingIsStoredAndUploadedWhenTheGameIsCompleted() {
        // A microphone that gives 1024 bytes every 64 ms (8 kHz, 16-bit).
        recordAndComplete(object : ShadowAudioRecord.AudioRecordSource {
            // Returns the full size without writing, so the buffer is left untouched.
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(64)
                return sizeInBytes
            }
        })
    }

    @Test
    fun aMicrophoneGivingShortReadsStoresOnlyTheBytesItGave() {
        // Each read gives half the bytes asked for, all 0x11; the recording stops after two reads.
        val reads = AtomicInteger()
        val wav = recordAndComplete(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(64)
                // Only the first half is written, and only that half is reported as read.
                audioData.fill(0x11, offsetInBytes, offsetInBytes + sizeInBytes / 2)
                reads.incrementAndGet()
                return sizeInBytes / 2
            }
        }) { reads.get() >= 2 }
        // Skips the 44-byte header of a canonical WAV file to reach the samples.
        val data = wav.copyOfRange(44, wav.size)
        assertTrue(data.isNotEmpty())
        // Any stored byte that a read did not write would break this check.
        assertTrue(data.all { it == 0x11.toByte() })
    }

    private fun recordAndComplete(microphone: ShadowAudioRecord.AudioRecordSource, heard: () -> Boolean = { true }): ByteArray {
        val server = backend.server
        // The view model reads the recording time limit from the app's settings.
        val appInstance = App::class.java.getDeclaredField("instance").apply { isAccessible = true }
        val previousApp = appInstance.get(null)
        appInstance.set(null, App())
        ShadowAudioRecord.setSource(microphone)
        try {
            // Granted before the activity starts, so the game may open the microphone.
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.RECORD_AUDIO)
            val host = Robolectric.buildActivity(ContactSupportFragmentTest.Host::class.java).setup().get()
            val games = GamesFragment()
            host.backStack.push(games)
            val root = host.window.decorView
            // The game's page is pushed first and shows its views a step later.
            settleUntil { games.childFragmentBackStack.entryCount == 1 && root.findViewById<View>(R.id.promptText) != null }
            val prompt = root.requireViewById<TextView>(R.id.promptText)
            assertEquals("The fox ran to the river.", prompt.text.toString())

            val wave = root.requireViewById<View>(R.id.waveContainer)
            val timer = root.requireViewById<RecordingTimer>(R.id.recordingTimer)
            wave.performClick()
            settleUntil { timer.isRunning() }
            // Gives the recording thread real time to take a few 64 ms reads.
            Thread.sleep(200)
            // The default holds at once; the short-read test waits here for its second read.
            settleUntil { heard() }
            wave.performClick()
            settleUntil { !timer.isRunning() }
            assertEquals(View.VISIBLE, root.requireViewById<View>(R.id.recordAgain).visibility)

            root.requireViewById<View>(R.id.celebratoryButton).performClick()
            // Waits for an upload whose key starts with this prefix and whose bytes are stored.
            settleUntil { server.backend.uploadKeys().any { it.startsWith("activity-aa-1-u-student") && server.backend.upload(it) != null } }
            val key = server.backend.uploadKeys().single { it.startsWith("activity-aa-1-u-student") && server.backend.upload(it) != null }
            // ISO-8859-1 maps each byte to one character, so the header's first four bytes compare
            // unchanged.
            assertTrue(String(server.backend.upload(key)!!, Charsets.ISO_8859_1).startsWith("RIFF"))
            // Completing the game has also emptied the host's back stack.
            assertEquals(0, host.backStack.entryCount)
            return server.backend.upload(key)!!
        } finally {
            appInstance.set(null, previousApp)
            ShadowAudioRecord.clearSource()
        }
    }
}
