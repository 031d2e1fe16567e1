/*
 * Records microphone audio into a WAV file with the platform AudioRecord. prepare searches for a
 * working sample rate, encoding and channel setup, or rebuilds the recorder from the one found
 * earlier. start begins capture and spawns a thread that reads 1024-byte chunks while the listener
 * allows. For each chunk the thread posts an amplitude to the main thread and keeps every byte in
 * memory. When the loop ends the header sizes are patched and the whole buffer is written at once.
 * stop releases the recorder, so prepare must run again before the next start.
 */
package com.quasadex.bookshelf.games.recorder

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread

class UsingAudioRecord(private val outputFile: File,
                       private val outputFormat: AudioRecorder.Format,
                       private val listener: AudioRecorder.RecorderHandler) : AudioRecorder.Recorder {

    companion object {
        /**
         * Shared by all instances through the companion; each read in writeWavFile asks for this
         * many bytes.
         */
        private var bufferSize = 1024
    }

    private var audioRecord: AudioRecord? = null
    /**
     * Stays zero until the search succeeds. Later prepare calls reuse these values with
     * lastMinBufferSize to rebuild the recorder without searching.
     */
    private var sampleRate = 0
    private var encoding = 0
    private var channelConfig = 0
    private var bytesPerSecond = 0
    private var channels = 0
    private var sampleBuffer: ShortArray? = null
    private var lastMinBufferSize = AudioRecord.ERROR_BAD_VALUE
    private var recordingThread: Thread? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Reads the chunk as little-endian 16-bit samples and drops an odd trailing byte; when w0
     * gives null the result is 0.
     */
    private fun maxAmplitude(buffer: ByteArray): Int {
        val shorts = ShortArray(buffer.size / 2)
        ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts)
        return shorts.w0()?.toInt() ?: 0
    }

    /**
     *  iterate over the most common sample rates, encoding, and channels
     *  to initialize a recording for the device
     */
    @SuppressLint("MissingPermission")
    private fun initAudioRecord() {
        // All three stored values are positive only after a successful search, so later calls skip
        // straight to building a recorder with them.
        val alreadyInitialized = sampleRate > 0 && encoding > 0 && channelConfig > 0
        if (alreadyInitialized) {
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                sampleRate,
                channelConfig, encoding, lastMinBufferSize
            )
        } else {
            // Sanitary init that guesses and attempts to successfully configure
            // a sampling rate for the device
            val sampleRates = intArrayOf(
                8000,
                11025,
                16000,
                22050,
                32000,
                44100,
                47250,
                48000
            )

            val encodings = intArrayOf(AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT)
            val channelConfigs = intArrayOf(
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.CHANNEL_CONFIGURATION_STEREO
            )

            // Loops nest rate, then encoding, then channels, so the first candidate is 8000 Hz,
            // 16-bit, CHANNEL_IN_MONO. The first recorder reaching STATE_INITIALIZED ends the
            // search. If none does, audioRecord stays null.
            for (sr in sampleRates) {
                for (enc in encodings) {
                    for (chan in channelConfigs) {
                        try {
                            lastMinBufferSize = AudioRecord.getMinBufferSize(sr, chan, enc)
                            // Negative values are error codes from getMinBufferSize, so that
                            // combination is skipped without building a recorder.
                            if (lastMinBufferSize >= 0) {
                                sampleBuffer = ShortArray(lastMinBufferSize)
                                val recorder = AudioRecord(
                                    MediaRecorder.AudioSource.MIC,
                                    sr,
                                    chan, enc, lastMinBufferSize
                                )
                                if (recorder.state == AudioRecord.STATE_INITIALIZED) {
                                    sampleRate = sr
                                    encoding = enc
                                    channelConfig = chan
                                    audioRecord = recorder
                                    // Only CHANNEL_IN_MONO counts as one channel. The byte rate
                                    // assumes 2 bytes per sample, so 44100 Hz mono gives 88200.
                                    channels =
                                        if (chan == AudioFormat.CHANNEL_IN_MONO) 1 else 2
                                    bytesPerSecond =
                                        (sampleRate * 16 / 8) * channels

                                    return
                                } else {
                                    // A recorder that failed to initialize is released right away
                                    // so it holds nothing while the next candidate is tried.
                                    recorder.release()
                                    audioRecord = null
                                }
                            }
                        } catch (e: Exception) {
                            // Proceed to the next configuration...
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the sizes little-endian once all audio is known. With 32000 audio bytes, fileSize is
     * 32044 and bytes 40 to 43 become 0x00, 0x7D, 0x00, 0x00.
     */
    private fun updateWavHeader(wavData: ArrayList<Byte>) {
        val fileSize = wavData.size
        val totalDataLen = fileSize - 44

        wavData[4] = (fileSize and 0xff).toByte()
        wavData[5] = (fileSize shr 8 and 0xff).toByte()
        wavData[6] = (fileSize shr 16 and 0xff).toByte()
        wavData[7] = (fileSize shr 24 and 0xff).toByte()

        wavData[40] = (totalDataLen and 0xff).toByte()
        wavData[41] = (totalDataLen shr 8 and 0xff).toByte()
        wavData[42] = (totalDataLen shr 16 and 0xff).toByte()
        wavData[43] = (totalDataLen shr 24 and 0xff).toByte()
    }

    /**
     * Fills the 44-byte header from channels, sampleRate and bytesPerSecond, so initAudioRecord
     * must have run first. The size fields stay zero until updateWavHeader.
     */
    private fun createWavHeader(): ByteArray {
        val header = ByteArray(44)

        header[0] = 'R'.toByte()  // RIFF chunk descriptor
        header[1] = 'I'.toByte()
        header[2] = 'F'.toByte()
        header[3] = 'F'.toByte()
        header[4] = 0.toByte()  // overall file size
        header[5] = 0.toByte()
        header[6] = 0.toByte()
        header[7] = 0.toByte()
        header[8] = 'W'.toByte()  // WAVE header
        header[9] = 'A'.toByte()
        header[10] = 'V'.toByte()
        header[11] = 'E'.toByte()
        header[12] = 'f'.toByte()  // 'fmt ' chunk
        header[13] = 'm'.toByte()
        header[14] = 't'.toByte()
        header[15] = ' '.toByte()
        header[16] = 16.toByte()  // length of the format data
        header[17] = 0.toByte()
        header[18] = 0.toByte()
        header[19] = 0.toByte()
        header[20] = 1.toByte()  // PCM format
        header[21] = 0.toByte()
        header[22] = channels.toByte()  // number of channels
        header[23] = 0.toByte()
        header[24] = (sampleRate and 0xff).toByte()  // sample rate
        header[25] = (sampleRate shr 8 and 0xff).toByte()
        header[26] = (sampleRate shr 16 and 0xff).toByte()
        header[27] = (sampleRate shr 24 and 0xff).toByte()
        header[28] = (bytesPerSecond and 0xff).toByte()  // byte rate
        header[29] = (bytesPerSecond shr 8 and 0xff).toByte()
        header[30] = (bytesPerSecond shr 16 and 0xff).toByte()
        header[31] = (bytesPerSecond shr 24 and 0xff).toByte()
        header[32] = (channels * 16 / 8).toByte()  // first two bytes block align
        header[33] = 0.toByte()
        header[34] = 16.toByte() // bits per sample
        header[35] = 0.toByte()
        header[36] = 'd'.toByte() // 'data' sub-chunk
        header[37] = 'a'.toByte()
        header[38] = 't'.toByte()
        header[39] = 'a'.toByte()
        header[40] = 0.toByte()  // data bytes size
        header[41] = 0.toByte()
        header[42] = 0.toByte()
        header[43] = 0.toByte()

        return header
    }

    private fun writeWavFile() {
        var fileStream: FileOutputStream? = null
        // A file that cannot be opened leaves fileStream null. Audio is still read, but nothing is
        // written.
        try {
            fileStream = FileOutputStream(outputFile)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        val wavData = ArrayList<Byte>()
        val header = createWavHeader()
        for (byte in header) {
            wavData.add(byte)
        }

        val byteBuffer = ByteArray(bufferSize)
        // Ends when the listener says stop, when stop has nulled audioRecord, or when read returns
        // a negative error code.
        while (listener.shouldContinueRecording()) {
            val read = audioRecord?.read(byteBuffer, 0, byteBuffer.size) ?: break
            if (read < 0) break
            // Posted so listener.reportAmplitude runs on the main thread, once per chunk read.
            mainHandler.post {
                listener.reportAmplitude(maxAmplitude(byteBuffer))
            }
            // Only the read count is copied, so a short final read adds no leftover bytes from
            // earlier chunks.
            for (i in 0 until read) {
                try {
                    wavData.add(byteBuffer[i])
                } catch (e: IOException) {
                    break
                }
            }
        }

        // Write the ArrayList to byte array
        updateWavHeader(wavData)
        // The whole recording is held in memory and written in one call after the header is
        // patched.
        if (fileStream != null) {
            fileStream.write(wavData.toByteArray())
        }
        if (fileStream != null) {
            try {
                fileStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    // API

    override fun stop() {
        // Nulling audioRecord also ends the writer loop at its next read. The thread reference is
        // dropped but the thread is not joined.
        audioRecord?.let { recorder ->
            recorder.stop()
            recorder.release()
            recordingThread = null
            audioRecord = null
        }
    }

    override fun start() {
        // Start off in background thread
        audioRecord?.startRecording()
        recordingThread = thread(start = true) {
            // Any format other than WAV throws NotImplementedError on the new thread, not in the
            // caller.
            when (outputFormat) {
                AudioRecorder.Format.WAV -> {
                    writeWavFile()
                }
                else -> {
                    throw NotImplementedError("Output to file for $outputFormat not yet implemented on AudioRecord")
                }
            }
        }
    }

    /**
     * Runs the configuration search the first time and rebuilds the recorder from the stored setup
     * afterwards. It is needed again after each stop.
     */
    @SuppressLint("MissingPermission")
    override fun prepare(context: Context) {
        initAudioRecord()
    }
}
