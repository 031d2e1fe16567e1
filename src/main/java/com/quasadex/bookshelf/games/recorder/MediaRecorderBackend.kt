/*
 * Drives the platform MediaRecorder for the compressed formats and polls its peak amplitude while
 * recording. prepare builds and configures a new recorder, start begins capture and schedules a
 * poll every 100 ms on the main looper, and stop stops and releases the recorder. Polling goes on
 * only while the owner's listener reports recording, so clearing that flag ends the chain.
 */
package com.quasadex.bookshelf.games.recorder

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.quasadex.bookshelf.games.recorder.AudioRecorder.Recorder
import java.io.File
import java.io.IOException

/**
 * Records compressed formats through MediaRecorder, with OPUS for OGG and WEBM and AMR_NB otherwise.
 */
class MediaRecorderBackend(
    private val outputFile: File,
    private val format: AudioRecorder.Format,
    private val listener: AudioRecorder.AmplitudeListener
) : Recorder {

    companion object

    private var mediaRecorder: MediaRecorder? = null
    private val handler = Handler(Looper.getMainLooper())


    /**
     * WAV has no case here, so asking for it makes prepare throw IllegalArgumentException.
     */
    private fun outputFormatId(): Int = when (format) {
        AudioRecorder.Format.MPEG_4 -> MediaRecorder.OutputFormat.MPEG_4
        AudioRecorder.Format.OGG -> MediaRecorder.OutputFormat.OGG
        AudioRecorder.Format.THREE_GPP -> MediaRecorder.OutputFormat.THREE_GPP
        AudioRecorder.Format.WEBM -> MediaRecorder.OutputFormat.WEBM
        else -> throw IllegalArgumentException("Unsupported format for this type of recorder")
    }

    private fun scheduleAmplitudePoll() {
        handler.postDelayed(amplitudePoller, 100)
    }

    private val amplitudePoller = Runnable {
        pollAmplitude()
    }

    /**
     * Runs on the main thread and reschedules itself only while recording, so the first false read
     * ends the chain; with no recorder it reports 0.
     */
    private fun pollAmplitude() {
        if (listener.isRecording()) {
            listener.onAmplitude(mediaRecorder?.maxAmplitude ?: 0)
            scheduleAmplitudePoll()
        }
    }

    override fun stop() {
        mediaRecorder?.let {
            try {
                it.stop()
            } catch (e: RuntimeException) {
                // Thrown when no valid audio was captured or the recorder never started.
            } finally {
                // Done in finally so that the platform recorder is freed even when stop threw
                // because nothing was captured.
                it.release()
            }
        }
        mediaRecorder = null
    }

    @Throws(IOException::class)
    override fun prepare(context: Context) {
        val recorder = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> MediaRecorder(context)
            else -> MediaRecorder()
        }
        // Stored before configuration so that stop can still release the recorder if a setter or
        // prepare throws.
        mediaRecorder = recorder
        recorder.apply {
            // MediaRecorder needs this order: source, then container, then encoder and output
            // path, all before prepare.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(outputFormatId())
            setAudioEncoder(
                when (format) {
                    AudioRecorder.Format.OGG, AudioRecorder.Format.WEBM -> MediaRecorder.AudioEncoder.OPUS
                    else -> MediaRecorder.AudioEncoder.AMR_NB
                }
            )
            setOutputFile(outputFile.absolutePath)
            prepare()
        }
    }

    override fun start() {
        mediaRecorder?.start()
        scheduleAmplitudePoll()
    }
}
