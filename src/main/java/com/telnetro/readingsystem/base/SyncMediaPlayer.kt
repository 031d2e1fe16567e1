package com.telnetro.readingsystem.base

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.listener.OnSyncMediaPlayerEventListener
import com.telnetro.readingsystem.listener.OnSyncMediaRangeEventListener
import locator.SimpleLocatorData

/**
 * A player for synchronized media that can keep reader views in sync with playback.
 */
public interface SyncMediaPlayer {
    /**
     * Members without comments are only declared here; their behaviour comes from the
     * implementation.
     */
    public val destroyed: Boolean

    public val ready: Boolean

    /**
     * Both elapsed-time values are Int. The Ms variant holds milliseconds, and
     * seekToApproximateTimeMs takes the same unit.
     */
    public val approximateElapsedTime: Int

    public val approximateElapsedTimeMs: Int

    public val atEnd: Boolean

    public val atStart: Boolean

    public val paused: Boolean

    public val playing: Boolean

    /**
     * Null when no playback range is set.
     */
    public val playbackRange: SyncMediaPlaybackRangeData?

    /**
     * Playback rate multiplier.
     */
    public var playbackRate: Double

    public val seeking: Boolean

    public val timeline: SyncMediaTimeline

    /**
     * Playback volume.
     */
    public var volume: Double

    /**
     * Whether playback is muted.
     */
    public var muted: Boolean

    /**
     * Returns `true` if playback is waiting for one or more media object renderers.
     */
    public val waitingForMediaObjectRenderers: Boolean

    /**
     * Returns `true` if playback is waiting for reader view synchronization.
     */
    public val waitingForViewSynchronization: Boolean

    public val timelinePosition: SyncMediaTimelinePositionData

    public var readerViewSynchronizationWaitBehavior: SyncMediaReaderViewSynchronizationWaitBehavior

    public var managedReaderViewSynchronizationOptions: SyncMediaManagedReaderViewSynchronizationOptions

    /**
     * Add an event listener to listen for events from the sync media player.
     */
    fun addOnSyncMediaPlayerEventListener(
        listener: OnSyncMediaPlayerEventListener,
    )

    fun addOnSyncMediaRangeEventListener(
        listener: OnSyncMediaRangeEventListener,
    )

    /**
     * The position and the locator are both optional, so the method argument alone is enough to
     * attempt a synchronization.
     */
    fun attemptReaderViewSynchronization(
        method: SyncMediaReaderViewSynchronizationMethod,
        data: SyncMediaTimelinePositionData?,
        locator: SimpleLocatorData? = null,
    )

    fun pause()

    fun play()

    fun removeOnSyncMediaPlayerEventListener(
        listener: OnSyncMediaPlayerEventListener,
    )

    fun removeOnSyncMediaRangeEventListener(
        listener: OnSyncMediaRangeEventListener,
    )

    /**
     * Remove the configured playback range, if any.
     */
    fun removePlaybackRange()

    fun seekToApproximateTimeMs(
        approximateTimeMs: Int,
    )

    /**
     * By default this seeks to the next segment without snapping to the visible pages boundary;
     * pass true to snap. The same applies to seekToPreviousSegment.
     */
    fun seekToNextSegment(
        playIfPaused: Boolean,
    )

    fun seekToPreviousSegment(
        playIfPaused: Boolean,
    )

    fun seekToTimelinePosition(
        timelinePosition: SyncMediaTimelinePositionData,
    )

    /**
     * The options default to a freshly built SyncMediaPlaybackRangeOptions, giving seek to start,
     * no pause on removal, removal at the end, and ALWAYS_REMOVE_RANGE. The outcome comes back as
     * a TelnetroResult rather than as a thrown exception.
     */
    fun setPlaybackRange(
        range: SyncMediaTimelineRangeData,
        options: SyncMediaPlaybackRangeOptions = SyncMediaPlaybackRangeOptions(),
    ): TelnetroResult<SyncMediaPlaybackRangeData>
}
