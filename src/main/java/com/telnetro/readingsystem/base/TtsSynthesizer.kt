package com.telnetro.readingsystem.base

/** A speech engine that speaks the utterances the reading system hands it, reporting progress to [TtsSynthesizerCallbacks]. */
interface TtsSynthesizer {
    fun init(callbacks: TtsSynthesizerCallbacks)

    fun addUtterance(speechData: TtsUtteranceData)

    fun play()

    fun pause()

    fun clearAndPause()

    fun setMuted(muted: Boolean)

    fun setPlaybackRate(playbackRate: Double)

    fun setVolume(volume: Double)

    fun destroy()
}
