package com.telnetro.readingsystem.audio

/**
 * Configuration for the TelnetroAudioPlayer
 */
public data class TelnetroAudioPlayerConfig(
    /**
     * The audio timeline object used for playback.
     */
    val audioTimeline: AudioTimeline,

    /**
     * The media session metadata to use for media session updates.
     */
    val mediaSessionMetadata: TelnetroMediaSessionMetadata,

    /**
     * The media commands to use for media session updates.
     */
    val mediaCommands: TelnetroMediaCommands,

    /**
     * The media session timeline mode to use for media session updates.
     * Defaults to FullTimeline.
     */
    val mediaSessionTimelineMode: MediaSessionTimelineMode = MediaSessionTimelineMode.FullTimeline
)
