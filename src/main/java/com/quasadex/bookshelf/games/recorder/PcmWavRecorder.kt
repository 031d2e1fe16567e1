/*
 * Captures raw PCM from the microphone with AudioRecord and writes it as one WAV file. prepare
 * searches for a rate, encoding and channel setup that the device accepts and caches it. start
 * begins capture and runs the read loop on a new thread, and stop stops the AudioRecord and waits
 * for that thread, which then writes the file. All audio stays in memory until the loop ends: the
 * 44-byte header goes in first, and its two length fields are patched at the end.
 */
package com.quasadex.bookshelf.games.recorder

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.quasadex.bookshelf.games.recorder.AudioRecorder.AmplitudeListener
import com.quasadex.bookshelf.games.recorder.AudioRecorder.Format
import com.quasadex.bookshelf.games.recorder.AudioRecorder.Recorder
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

class PcmWavRecorder(
        private val outputFile: File,
        private val format: Format,
        private val listener: AmplitudeListener
) : Recorder {

    private var encoding: Int = 0
    private var channelConfig: Int = 0
    private var sampleRate: Int = 0
    private var minBufferSize: Int = -2
    private var channels: Int = 0
    private var byteRate: Int = 0
    private var shortBuffer: ShortArray? = null
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        private var readChunkSize = 1024
    }

    private var audioRecord: AudioRecord? = null
    private var thread: Thread? = null
    /**
     * Reads the chunk as little-endian 16-bit samples and returns the first one, or 0 when the
     * chunk is shorter than two bytes.
     */
    private fun firstSample(data: ByteArray): Int {
        val samples = ShortArray(data.size / 2)
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
        val s = samples.firstOrNull() ?: return 0
        return s.toInt()
    }

    private fun initAudioRecord() {
        // After one search succeeds the settings are cached, so a later prepare builds a fresh
        // AudioRecord with them and skips the search; stop has already released and cleared the
        // old one.
        if ((sampleRate > 0) && (encoding > 0) && (channelConfig > 0)) {
            audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, encoding, minBufferSize)
            return
        }
        // Tries rates from lowest to highest, 16-bit before 8-bit and mono before stereo, and
        // keeps the first AudioRecord that reaches STATE_INITIALIZED. The bare return leaves
        // initAudioRecord entirely because forEach is inline, while return@forEach only moves on
        // to the next channel setting. If no setup works, audioRecord stays null.
        intArrayOf(8000, 11025, 16000, 22050, 32000, 44100, 47250, 48000).forEach { rate ->
            intArrayOf(AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT).forEach { enc ->
                intArrayOf(
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.CHANNEL_CONFIGURATION_STEREO
                )
                    .forEach { cfg ->
                        try {
                            minBufferSize = AudioRecord.getMinBufferSize(rate, cfg, enc)
                            if (minBufferSize < 0) return@forEach
                            shortBuffer = ShortArray(minBufferSize)
                            audioRecord = AudioRecord(
                                MediaRecorder.AudioSource.MIC, rate, cfg, enc, minBufferSize
                            )
                            if (audioRecord?.state == AudioRecord.STATE_INITIALIZED) {
                                sampleRate = rate
                                encoding = enc
                                channelConfig = cfg
                                channels = if(channelConfig == AudioFormat.CHANNEL_IN_MONO) (1) else (2)
                                // Counts 16 bits per sample in every case; for example, 2 channels
                                // at 44100 Hz gives 2 * 44100 * 16 / 8 = 176400 bytes per second.
                                byteRate = channels * sampleRate * 16 / 8
                                return
                            } else {
                                audioRecord?.release()
                                audioRecord = null
                            }
                        } catch (e: Exception) {
                            return@forEach
                        }
                    }
            }
        }
    }

    private fun runRecording() {
        when (format) {
            Format.WAV -> recordToFile()
            else -> throw NotImplementedError("Output to file for $format not yet implemented on AudioRecord")
        }
    }

    private fun patchWavHeader(
        buffer: ArrayList<Byte>
    ) {
        // With 1000 bytes of audio the list holds 1044, so totalAudioLen is 1000 and totalDataLen
        // is 1036, which is written low byte first as 0x0C, 0x04, 0, 0 into offsets 4 to 7.
        val totalAudioLen = buffer.size - 44
        // The RIFF size counts all that follows its own field: the header's other 36 bytes and the data.
        val totalDataLen = totalAudioLen + 36

        // Updating the size of the whole file
        buffer[4] = (totalDataLen and 0xff).toByte()
        buffer[5] = ((totalDataLen shr 8) and 0xff).toByte()
        buffer[6] = ((totalDataLen shr 16) and 0xff).toByte()
        buffer[7] = ((totalDataLen shr 24) and 0xff).toByte()
        buffer[40] = (totalAudioLen and 0xff).toByte()
        buffer[41] = ((totalAudioLen shr 8) and 0xff).toByte()
        buffer[42] = ((totalAudioLen shr 16) and 0xff).toByte()
        buffer[43] = ((totalAudioLen shr 24) and 0xff).toByte()

    }

    /**
     * Reads channels, sampleRate and byteRate, so the header has real values only after
     * initAudioRecord has found a setup; before that those fields are 0.
     */
    private fun buildWavHeader(): ByteArray = byteArrayOf(
        // Offset 0-12: RIFF Chunk Descriptor
        0x52,0x49,0x46,0x46,  // ChunkID "RIFF"
        0x00,0x00,0x00,0x00,  // ChunkSize, patched after recording
        0x57,0x41,0x56,0x45,  // Format "WAVE"
        // Offset 12-36: FMT subchunk
        0x66,0x6d,0x74,0x20,  // SubChunkID "fmt "
        0x10,0x00,0x00,0x00,  // Subchunk1Size, 16 for PCM
        0x01,0x00,  // AudioFormat, 1 for PCM
        channels.toByte(),0x00,  // NumChannels, 1 or 2?
        (sampleRate and 0xff).toByte(),(sampleRate shr 8 and 0xff).toByte(),
        (sampleRate shr 16 and 0xff).toByte(),(sampleRate shr 24 and 0xff).toByte(),  // SampleRate
        (byteRate and 0xff).toByte(),(byteRate shr 8 and 0xff).toByte(),
        (byteRate shr 16 and 0xff).toByte(),(byteRate shr 24 and 0xff).toByte(),  // ByteRate, SampleRate*NumChannels*BitsPerSample/8
        (channels * 16 / 8).toByte(),0x00, // BlockAlign, NumChannels*BitsPerSample/8
        16,0x00,  // BitsPerSample
        // Offset: 36-44: data subchunk
        0x64,0x61,0x74,0x61,  // SubChunkID "data"
        0x00,0x00,0x00,0x00,  // SubChunk2Size, NumSamples*NumChannels*BytesPerSample
    )

    private fun recordToFile() {
        // If the file cannot be opened the loop still runs, but nothing is written at the end.
        var outputStream: FileOutputStream? = try {
            FileOutputStream(outputFile)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }

        val wavBytes = ArrayList<Byte>()
        buildWavHeader().forEach { b -> wavBytes.add(b) }

        val bytes = ByteArray(readChunkSize)
        while (listener.isRecording()) {
            // The owner clears its flag only after stop returns, so while stop waits in join the
            // loop ends here, when audioRecord has been nulled or read returns a negative value.
            val read = audioRecord?.read(bytes, 0, readChunkSize) ?: break
            if (read < 0) break
            // Amplitudes are delivered on the main looper, not on this capture thread.
            handler.post { dispatchAmplitude(bytes) }
            try {
                for (i in 0 until read)
                    wavBytes.add(bytes[i])
            } catch (e: IOException) {
                break
            }
        }
        // The lengths are only known now, so the header is patched here and the whole list is
        // written in one call.
        patchWavHeader(wavBytes)
        outputStream?.write(wavBytes.toByteArray())
        try {
            outputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun dispatchAmplitude(bytes: ByteArray) {
        listener.onAmplitude(firstSample(bytes))
    }

    override fun stop() {
        audioRecord?.let {
            it.stop()
            it.release()
            audioRecord = null
            // The capture loop ends at its next read and only then writes the file, so the file
            // is whole once the loop's thread has ended; the owner reports it finished after this.
            thread?.join()
            thread = null
        }
    }

    override fun prepare(context: Context) {
        initAudioRecord()
    }

    override fun start() {
        audioRecord?.startRecording()
        // The thread starts even when audioRecord is null; in that case the loop breaks at once
        // and only a header with zero lengths is written.
        thread = kotlin.concurrent.thread { runRecording() }
    }

}
