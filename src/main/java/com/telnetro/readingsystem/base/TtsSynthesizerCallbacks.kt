package com.telnetro.readingsystem.base

/** Progress of a [TtsSynthesizer]'s utterances. */
interface TtsSynthesizerCallbacks {
    fun onUtteranceBoundary(charOffset: Int, charLength: Int, wordIndex: Int?)

    fun onUtteranceEnd(utteranceId: Int)

    fun onUtteranceError(utteranceId: Int, errorMessage: String)

    /** An error the speech engine reported by its `TextToSpeech.ERROR_*` code. */
    fun onUtteranceError(utteranceId: Int, errorCode: Int) = onUtteranceError(utteranceId, "TextToSpeech error $errorCode")

    /** An error the speech engine reported without a code. */
    fun onUtteranceError(utteranceId: Int) = onUtteranceError(utteranceId, "TextToSpeech error")

    fun onUtterancePaused(utteranceId: Int)
}
