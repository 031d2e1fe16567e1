package com.telnetro.readingsystem.audio

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

/**
 * The audio player of the Telnetro Reading System.
 */
public interface TelnetroAudioPlayer {
    /**
     * Sets the supplied options
     */
    public fun setMediaSessionMetadata(mediaSessionMetadata: TelnetroMediaSessionMetadata)

    /**
     * Sets the supplied options
     */
    public fun setMediaCommands(mediaCommands: TelnetroMediaCommands)

    /**
     * Starts playback if it is currently paused.
     */
    public fun play()

    /**
     * Stops playback if it is currently playing.
     */
    public fun pause()

    /**
     * Navigates to a specific position in the playback timeline
     * @param position The position to navigate to.
     */
    public fun seekToTimelinePosition(position: SyncMediaTimelinePositionData)

    /**
     * Navigates to a specific time offset in the playback timeline
     * @param timeInMs The time offset in milliseconds.
     */
    public fun seekToApproximateTimeMs(timeInMs: Int)

    /**
     * Seeks forward by 1 segment in the playback timeline.
     */
    public fun seekToNextSegment()

    /**
     * Seeks backwards by 1 segment in the playback timeline.
     */
    public fun seekToPreviousSegment()

    /**
     * Reloads the media player
     */
    public suspend fun reload(): TelnetroResult<Unit>

    /**
     * Destroys the media player and releases all its resources
     */
    public fun destroy()

    /**
     * Returns the approximate elapsed playback time in milliseconds
     */
    public fun getApproximateElapsedTimeMs(): Int

    /**
     * Returns the total playback timeline duration
     */
    public fun getTotalDurationMs(): Int

    /**
     * Returns the audio timeline object
     */
    public fun getAudioTimeline(): AudioTimeline

    /**
     * Returns the current position in the playback timeline
     */
    public fun getTimelinePosition(): SyncMediaTimelinePositionData

    /**
     * Adds a listener that will get notified of events emitted by the media player
     * @param listener The listener to add.
     */
    public fun addOnMediaPlayerEventListener(listener: OnMediaPlayerEventListener)

    /**
     * Removes the listener from the list of listeners to be notified of events
     * @param listener The listener to remove.
     */
    public fun removeOnMediaPlayerEventListener(listener: OnMediaPlayerEventListener)

    /**
     * Returns a flag indicating whether the media player is currently buffering data
     */
    public fun getBuffering(): Boolean

    /**
     * Returns a flag indicating whether the media player is currently seeking
     */
    public fun getSeeking(): Boolean

    /**
     * Returns a flag indicating whether the media player is waiting for the reader view to synchronize
     */
    public fun getWaitingForReaderViewSynchronization(): Boolean

    /**
     * Returns a flag indicating whether the playback timeline is currently not advancing towards the end of the timeline
     */
    public fun getPaused(): Boolean

    /**
     * Returns a flag indicating if the current playback position is the start of the timeline
     */
    public fun getAtStart(): Boolean


    /**
     * The playback rate for the playback speed
     */
    public var playbackRate: Double

    /**
     * Returns true if the playback audio is muted
     */
    public var muted: Boolean

    /**
     * Returns the playback volume
     */
    public var volume: Double

    /**
     * Returns a flag indicating if the current playback position is the end of the timeline
     */
    public fun getAtEnd(): Boolean

    /**
     * Returns a flag indicating whether the media player is ready for playback
     */
    public fun getReady(): Boolean

    /**
     * Returns a flag indicating whether the media player has been destroyed.
     */
    public fun getDestroyed(): Boolean

    /**
     * Returns the media session controller containing data for playback and media session updates.
     */
    public fun getMediaSession(): TelnetroMediaSession
}
