/*
 * Builds a one-second silent WAV file, hands its path to MediaPlayerController and plays it to the
 * end while counting the listener's callbacks. The test advances the main looper in 20 ms steps
 * until onEnded fires or 300 steps pass. It then checks that the duration was reported exactly
 * once, the position at least once, and that playback has stopped.
 */
package com.quasadex.bookshelf.playback

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaPlayerControllerTest {

    /** One second of silence: 8 kHz mono 16-bit PCM in a WAV file. */
    private fun wav(): File {
        // 8000 samples a second × 2 bytes a sample × 1 channel × 1 second = 16000 bytes of sample
        // data.
        val data = 16000
        // The header is 44 bytes, and WAV fields are little-endian. ByteBuffer.allocate fills with
        // zeros, so the sample data is silence.
        val b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
        // RIFF size = 36 + data, the file length minus the 8 bytes of the RIFF id and size. The
        // fmt chunk holds 16 bytes: format 1 (PCM), 1 channel, 8000 Hz, byte rate 16000 (8000 ×
        // 2), block align 2, 16 bits.
        b.put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data)
        return File.createTempFile("page", ".wav").apply { writeBytes(b.array()) }
    }

    @Test
    fun aPreparedFilePlaysThroughToItsEnd() {
        var positions = 0
        var durations = 0
        var ended = false
        val controller = MediaPlayerController(ApplicationProvider.getApplicationContext(), object : MediaPlayerController.PlaybackListener {
            override fun onPositionChanged() { positions++ }
            override fun onDurationChanged() { durations++ }
            override fun onEnded() { ended = true }
        })
        controller.prepareUrl(wav().path)
        controller.play()
        assertTrue(controller.isPlaying)
        // ExoPlayer's playback thread runs on its own; the main looper's clock drives the position ticker.
        repeat(300) { if (!ended) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5) } }

        assertEquals(1, durations)
        assertTrue(positions >= 1)
        assertTrue(ended)
        assertTrue(!controller.isPlaying)
        // Released after the checks so the player's resources are freed even though it has already
        // ended.
        controller.release()
    }
}
