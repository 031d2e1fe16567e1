package com.quasadex.bookshelf.games.recorder

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

/** The WAV recorder that the fluency assessment uploads from as soon as it reports the recording finished. */
@RunWith(RobolectricTestRunner::class)
class AudioRecorderTest {
    @After
    fun clearMicrophone() = ShadowAudioRecord.clearSource()

    @Test
    fun aStoppedRecordingsFileIsWholeWhenItIsReportedFinished() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A microphone that gives a full chunk every 50 ms, so a read is under way when the recording stops.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(50)
                return sizeInBytes
            }
        })
        val recorder = AudioRecorder(context, File(context.cacheDir, "recording.wav"), AudioRecorder.Format.WAV)
        var reported: ByteArray? = null
        recorder.callback = object : AudioRecorder.RecordingCallback {
            override fun onStarted() {}
            override fun onAmplitude(amplitude: Int) {}
            override fun onError(error: AudioRecorder.Error?, message: String?) {}
            override fun onFinished(file: File) { reported = file.readBytes() }
        }
        recorder.start()
        Thread.sleep(275)
        recorder.stop()

        val wav = reported!!
        assertTrue("${wav.size} bytes", wav.size > 44)
        // The RIFF size at bytes 4 to 7 counts the file's bytes after those first eight.
        assertEquals(wav.size - 8, ByteBuffer.wrap(wav, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int)
    }
}
