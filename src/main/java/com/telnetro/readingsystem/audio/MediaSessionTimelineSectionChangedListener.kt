package com.telnetro.readingsystem.audio

/**
 * Register through TelnetroMediaSession; either range in the event may be null.
 */
interface MediaSessionTimelineSectionChangedListener {
    /**
     * Called when the media session timeline section changes.
     */
    fun onMediaSessionTimelineSectionChanged(event: MediaSessionTimelineSectionChangedEventData)
}
