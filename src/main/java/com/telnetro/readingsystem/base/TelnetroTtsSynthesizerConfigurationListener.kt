package com.telnetro.readingsystem.base

import android.speech.tts.TextToSpeech
import com.telnetro.core.base.LocalizableString

public interface TelnetroTtsSynthesizerConfigurationListener {
    /**
     * Called before speaking the text through TextToSpeech API
     * The implementation can set configurations of TextToSpeech engine in this callback
     *
     * @param textToSpeech TextToSpeech engine to be configured
     * @param textBeSpoken Text to be spoken
     * @param utteranceData UtteranceData of the utterance
     */
    public fun onBeforeSpeak(textToSpeech: TextToSpeech, textBeSpoken: LocalizableString, utteranceData: TtsUtteranceData)

    /**
     * Skipped utterances are still queued and completed in order, producing end callbacks without
     * being spoken.
     */
    public fun onShouldSkipUtterance(ttsUtteranceData: TtsUtteranceData): Boolean
}
