/*
 * Drives an Android TextToSpeech engine from a queue of utterance sections and reports progress
 * through TtsSynthesizerCallbacks. addUtterance cuts each utterance into chunks no longer than the
 * engine's maximum input length and queues them. play sets the playing flag, and
 * speakNextUtterance speaks the queue head with QUEUE_FLUSH under an id built from the utterance
 * id plus a counter. Engine callbacks are handled in coroutines launched on the main dispatcher;
 * each is ignored unless its id equals activeUtteranceId. onDone pops the head and speaks the next
 * section, and the queue, the active id and the character counters are the shared state these
 * handlers read and update. init must run before speaking, or no progress callbacks arrive.
 */
package com.telnetro.readingsystem.base

import app.reader.bridge.TtsUtteranceSectionData
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.telnetro.core.base.LocalizableString
import java.util.LinkedList
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TelnetroTtsSynthesizer(textToSpeech: TextToSpeech) : UtteranceProgressListener(),
    TtsSynthesizer,
    CoroutineScope {
    /**
     * Every engine callback launches its handling on this scope, so the handling runs on the main
     * dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    private var textToSpeech: TextToSpeech? = textToSpeech

    private var configurationListener: TelnetroTtsSynthesizerConfigurationListener? = null
    private var callbacks: TtsSynthesizerCallbacks? = null

    private val utteranceQueue = LinkedList<TtsUtteranceSectionData>()
    private var playing: Boolean = false
    private var muted: Boolean = false
    private var volume = 1.0
    /**
     * Format is "<utterance id>-<counter>". For example, utterance 7 spoken when the counter is 3
     * gives "7-3". Handlers recover 7 with substringBefore and toInt.
     */
    private var activeUtteranceId: String? = null
    private val idSeparator = "-"
    private var utteranceCounter: Int = 0
    /**
     * Offset within the head section's trimmed text reached by the last range callback. A later
     * speak call adds it to charOffset, so re-speaking after pause resumes near the stopping
     * point.
     */
    private var spokenCharCount: Int = 0
    /**
     * Value of spokenCharCount when the current speak call began. Range callbacks count from the
     * start of the trimmed text, so adding this base gives section-relative offsets.
     */
    private var spokenCharBase: Int = 0

    private val maxInputLength = TextToSpeech.getMaxSpeechInputLength()

    /**
     * Each non-null id gets a fresh counter suffix, so repeated speak calls for one utterance
     * never share an engine id. Clearing to null makes late callbacks for the old id fail the
     * equality check.
     */
    private fun setActiveUtteranceId(id: String?) {
        if (id != null) {
            activeUtteranceId = "$id$idSeparator${utteranceCounter++}"
        } else {
            activeUtteranceId = id
        }
    }

    /**
     * shouldSkip is asked once per utterance and copied onto every section cut from it.
     */
    override fun addUtterance(speechData: TtsUtteranceData) {
        val queueWasEmpty = utteranceQueue.isEmpty()
        val shouldSkip = configurationListener?.onShouldSkipUtterance(speechData) ?: false

        // Empty text is added to the queue as a single section.
        val utteranceSections =
            if (speechData.text.value.isEmpty())
                // Empty text is queued as section 0 with the original charOffset.
                // speakNextUtterance then finds nothing to say and completes it through onDone.
                listOf(
                    TtsUtteranceSectionData(
                        0,
                        speechData.charOffset,
                        speechData.text,
                        shouldSkip,
                        speechData,
                    ),
                )
            else {
                // Split utterance data into text sections with sizes not exceeding the max text input length of
                // the text to speech engine.
                val list = mutableListOf<TtsUtteranceSectionData>()

                // Retrieve section index where we should start presenting the utterance
                val startingSectionIndex = speechData.charOffset / maxInputLength

                // Adjusts offset of the first presented utterance section
                val firstSectionPresentationOffset = speechData.charOffset % maxInputLength

                // Remove sections up to the first presented section
                var remainingText = speechData.text.value.drop(startingSectionIndex * maxInputLength)

                // Add all split sections except the last chunk
                var sectionOrderInFullData: Int = startingSectionIndex
                // Example with maxInputLength 4000, 15000 chars and charOffset 9500:
                // startingSectionIndex is 2 and the first offset is 1500. Dropping 8000 chars
                // leaves 7000. The loop queues section 2 (4000 chars, offset 1500), and the tail
                // block queues section 3 (3000 chars, offset 0). Sections before the starting
                // index are never queued.
                while (remainingText.length > maxInputLength) {
                    list +=
                        TtsUtteranceSectionData(
                            sectionOrderInFullData,
                            if (sectionOrderInFullData == startingSectionIndex) firstSectionPresentationOffset else 0,
                            speechData.text.copy(value = remainingText.take(maxInputLength)),
                            shouldSkip,
                            speechData,
                        )

                    remainingText = remainingText.drop(maxInputLength)

                    sectionOrderInFullData++
                }

                // Add all remaining text
                if (remainingText.isNotEmpty()) {
                    list +=
                        TtsUtteranceSectionData(
                            sectionOrderInFullData,
                            if (sectionOrderInFullData == startingSectionIndex) firstSectionPresentationOffset else 0,
                            speechData.text.copy(value = remainingText),
                            shouldSkip,
                            speechData,
                        )
                }

                list
            }

        // Add all utterance sections to the queue
        utteranceSections.forEach { utteranceQueue.offer(it) }

        // Start speaking if playing and the queue was empty before the new sections were added.
        if (playing && queueWasEmpty && utteranceQueue.isNotEmpty()) {
            // Only starts speech when the queue was empty. Otherwise the onDone chain already in
            // progress reaches the new sections.
            speakNextUtterance()
        }
    }

    /**
     * The id is cleared before stop, so onStop and onDone callbacks caused by this stop no longer
     * match and are ignored. spokenCharCount is reset so the next section starts at its own
     * charOffset.
     */
    override fun clearAndPause() {
        playing = false
        setActiveUtteranceId(null)

        textToSpeech?.stop()

        utteranceQueue.clear()

        spokenCharCount = 0
    }

    /**
     * Clears the queue while the listener is still attached, then detaches it and shuts the engine
     * down. Nulled fields make later calls no-ops through the safe calls.
     */
    override fun destroy() {
        clearAndPause()

        textToSpeech?.setOnUtteranceProgressListener(null)

        textToSpeech?.shutdown()

        callbacks = null
        configurationListener = null
        textToSpeech = null

        cancel()
    }

    /**
     * Until this runs the engine has no progress listener, so onDone never fires and the queue
     * never advances past the first section.
     */
    override fun init(callbacks: TtsSynthesizerCallbacks) {
        textToSpeech?.setOnUtteranceProgressListener(this)
        this.callbacks = callbacks
    }

    override fun onDone(utteranceId: String?) {
        launch {
            if (utteranceId != null) {
                if (utteranceId == activeUtteranceId) {
                    // The counter suffix is dropped to get the utterance id, e.g. "7-3" gives 7.
                    val activeId = activeUtteranceId?.substringBefore(idSeparator)?.toInt()!!
                    setActiveUtteranceId(null)
                    utteranceQueue.poll()

                    val nextUtterance = utteranceQueue.peek()
                    val nextUtteranceData = nextUtterance?.originTtsUtteranceData
                    // A section ends its utterance when no section follows or the next belongs to
                    // another utterance id. So onUtteranceEnd fires once per utterance, however
                    // many chunks it was cut into.
                    val isLastUtteranceSection =
                        nextUtterance == null || nextUtteranceData == null || nextUtteranceData.id != activeId

                    if (isLastUtteranceSection) {
                        callbacks?.onUtteranceEnd(activeId)
                    }

                    // The next section starts fresh, so no characters of it count as spoken.
                    spokenCharCount = 0

                    speakNextUtterance()
                }
            }
        }
    }

    override fun onError(utteranceId: String?, errorCode: Int) {
        launch {
            handleUtteranceError(utteranceId, errorCode)
        }
    }

    override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
        super.onRangeStart(utteranceId, start, end, frame)
        launch {
            if (utteranceId != null) {
                if (utteranceId == activeUtteranceId) {
                    val activeUtteranceId = activeUtteranceId?.substringBefore(idSeparator)?.toInt()!!
                    val length = end - start

                    // Maps the engine offset back to the full utterance text. Example: section 2,
                    // charOffset 1500, base 0, start 20 gives 2*4000+1500+20 = 9520 when
                    // maxInputLength is 4000. The reported offset is 0 if the queue is empty.
                    callbacks?.onUtteranceBoundary(
                        activeUtteranceId,
                        utteranceQueue.peek()?.let { it.sectionOrderInFullData * maxInputLength + it.charOffset + spokenCharBase + start } ?: 0,
                        length,
                    )

                    spokenCharCount = spokenCharBase + start
                }
            }
        }
    }

    override fun onStart(utteranceId: String?) {
    }

    override fun onStop(utteranceId: String?, interrupted: Boolean) {
        launch {
            // Reports a pause and clears playing only if playing is still true when the handler
            // runs. pause and clearAndPause set it false themselves.
            if (utteranceId != null && utteranceId == activeUtteranceId) {
                val activeUtteranceId =
                    activeUtteranceId?.substringBefore(idSeparator)?.toInt()!!

                if (playing) {
                    callbacks?.onUtterancePaused(activeUtteranceId)
                    playing = false
                }
            }
        }
    }

    /**
     * The queue head and active id are kept, so play passes the same-utterance check in
     * speakNextUtterance and resumes from spokenCharCount.
     */
    override fun pause() {
        textToSpeech?.stop()
        playing = false
    }

    override fun play() {
        playing = true
        speakNextUtterance()
    }

    fun setTelnetroTtsSynthesizerConfigurationListener(listener: TelnetroTtsSynthesizerConfigurationListener?) {
        this.configurationListener = listener
    }

    override fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    /**
     * Applied to the engine at once, unlike volume and mute, which are read only at the next speak
     * call.
     */
    override fun setPlaybackRate(playbackRate: Double) {
        textToSpeech?.setSpeechRate(playbackRate.toFloat())
    }

    override fun setVolume(volume: Double) {
        this.volume = volume
    }

    override fun onError(utteranceId: String?) {
        launch {
            handleUtteranceError(utteranceId, null)
        }
    }

    private fun speakNextUtterance() {
        val utterance = utteranceQueue.peek()

        if (utterance != null && playing) {
            // Ensures we don't start speaking the next utterance if we are already speaking the current one.
            val currentActiveUtteranceId =
                this.activeUtteranceId?.substringBefore(idSeparator)?.toInt()

            // Blocks a different utterance while one is active. For example, with active "7-3" and
            // a head from utterance 8 it returns, while a head from utterance 7 proceeds.
            if (currentActiveUtteranceId != null && currentActiveUtteranceId != utterance.originTtsUtteranceData.id) {
                return
            }

            // Set the language of the text to speech engine before playing.
            val langTag = utterance.text.lang
            val locale =
                if (langTag != null) {
                    Locale.forLanguageTag(langTag)
                } else {
                    // Fallback to default locale when langTag is not defined
                    Locale.getDefault()
                }
            textToSpeech?.language = locale

            // Speak the next utterance in the queue.
            setActiveUtteranceId(utterance.originTtsUtteranceData.id.toString())

            val activeUtteranceId = this.activeUtteranceId!!

            // Skip the characters that were already spoken.
            val text =
                run {
                    val text = utterance.text.value
                    // Example: charOffset 1500 plus 200 already spoken gives speech from char
                    // 1700. An index past the end yields empty text, which is treated as done.
                    val startIndex = utterance.charOffset + spokenCharCount
                    if (startIndex > text.length) {
                        return@run ""
                    } else if (startIndex >= 0) {
                        return@run text.removeRange(0 until startIndex)
                    }

                    text
                }

            // Empty or skipped sections are finished immediately without speaking.
            if (text.isEmpty() || utterance.shouldSkip) {
                // The fresh active id is passed, so onDone's equality check passes and it pops
                // this section and continues in a launched coroutine.
                onDone(activeUtteranceId)
            } else {
                spokenCharBase = spokenCharCount
                val textBeSpoken = LocalizableString(
                    utterance.text.dir,
                    utterance.text.lang,
                    text,
                )

                // Emit the configuration event related to the upcoming speech.
                textToSpeech?.let {
                    configurationListener?.onBeforeSpeak(it, textBeSpoken, utterance.originTtsUtteranceData)
                }

                // QUEUE_FLUSH drops anything the engine still holds. Volume goes in per request as
                // 0 when muted, otherwise the stored volume.
                textToSpeech?.speak(
                    text,
                    TextToSpeech.QUEUE_FLUSH,
                    Bundle().apply {
                        val volume = if (muted) {
                            0.0f
                        } else {
                            this@TelnetroTtsSynthesizer.volume.toFloat()
                        }
                        putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume)
                    },
                    activeUtteranceId,
                )
            }
        }
    }

    /**
     * Only reports errors for the active id, using the code-carrying callback when the engine
     * supplied one. The queue and playing flag are left unchanged.
     */
    private fun handleUtteranceError(utteranceId: String?, errorCode: Int?) {
        if (utteranceId != null && utteranceId == activeUtteranceId) {
            val activeUtteranceId =
                activeUtteranceId?.substringBefore(idSeparator)?.toInt()
                    ?: throw IllegalStateException("No current utterance ID received from engine")

            if (errorCode != null) {
                callbacks?.onUtteranceError(activeUtteranceId, errorCode)
            } else {
                callbacks?.onUtteranceError(activeUtteranceId)
            }
        }
    }
}
