/*
 * Records microphone audio to one file and reports progress through a callback that can be set at
 * any time. The format given at construction picks the backend once: WAV goes to PcmWavRecorder
 * and every other format to MediaRecorderBackend, and both are driven through the Recorder
 * interface. Backends read the shared isRecording flag through the private listener to decide when
 * their loops end, and they send amplitude readings back through it to the callback. Calls go
 * start then stop, and start checks the record permission before touching the backend.
 */
package com.quasadex.bookshelf.games.recorder

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.IOException

class AudioRecorder(
    private val context: Context,
    val outputFile: File,
    outputFormat: Format
) {

    enum class Format(val extension: String) {
        MPEG_4("mpg4"),
        OGG("ogg"),
        THREE_GPP("3gpp"),
        WEBM("webm"),
        WAV("wav")
    }

    enum class Error {
        FAILED_START,
        MISSING_PERMISSIONS
    }

    interface RecordingCallback {
        fun onStarted()
        fun onAmplitude(amplitude: Int)
        fun onError(error: Error? = null, message: String? = null)
        fun onFinished(file: File)
    }

    interface Recorder {
        @Throws(IOException::class)
        fun prepare(context: Context)
        fun start()
        fun stop()
    }

    interface AmplitudeListener {
        fun onAmplitude(amplitude: Int)
        fun isRecording(): Boolean
    }

    /**
     * Handed to the backend at construction, but it looks up the callback on every call, so a
     * callback set later still receives amplitudes.
     */
    private val listener = object : AmplitudeListener {
        override fun isRecording(): Boolean = this@AudioRecorder.isRecording
        override fun onAmplitude(amplitude: Int) {
            callback?.onAmplitude(amplitude)
        }
    }

    private val recorder: Recorder = when (outputFormat) {
        Format.WAV -> PcmWavRecorder(outputFile, outputFormat, listener)
        else -> MediaRecorderBackend(outputFile, outputFormat, listener)
    }

    var callback: RecordingCallback? = null
    var isRecording = false
        private set

    fun start() {
        if (!hasRecordPermission(context)) {
            callback?.onError(error = Error.MISSING_PERMISSIONS)
            return
        }
        try {
            recorder.prepare(context)
            // Set before start, because the WAV backend's loop and the amplitude poll both stop as
            // soon as this reads false; a failed start clears it below.
            isRecording = true
            recorder.start()
            callback?.onStarted()
        } catch (e: Exception) {
            isRecording = false
            // Any exception from prepare or start is logged and reported as FAILED_START with the
            // exception's message, and onStarted is skipped.
            FirebaseCrashlytics.getInstance().recordException(e)
            callback?.onError(error = Error.FAILED_START, message = e.message)
        }
    }
    /**
     * The backend is stopped before the flag is cleared, and onFinished reports outputFile even
     * when start failed or was never called.
     */
    fun stop() {
        recorder.stop()
        isRecording = false
        callback?.onFinished(outputFile)
    }

    companion object {

        fun hasRecordPermission(context: Context) =
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
    }

}
