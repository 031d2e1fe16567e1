/*
 * Keeps a local mirror of a media player that runs on the other side of a sync media channel.
 * Commands and setting changes become outgoing notifications tagged with this player's id, while
 * handleNotification applies incoming events to the mirrored state and fans them out to the
 * registered listeners. Position and elapsed time come in two layers: base values that only
 * incoming TimelinePositionChanged events update, and a seek override set locally when a seek
 * command is issued, which the getters prefer while seeking is true. The override is dropped
 * whenever seeking becomes false, normally on an incoming Seeked event. Once destroyed is set,
 * commands, sending setters and listener registration do nothing, and incoming notifications are
 * ignored.
 */
package app.reader.bridge

import app.bridge.channel.SyncMediaChannel
import com.telnetro.core.io.TelnetroResult
import com.telnetro.nativebridge.message.syncmedia.SyncMediaIncomingNotification
import com.telnetro.nativebridge.message.syncmedia.SyncMediaOutgoingNotification
import com.telnetro.readingsystem.base.SyncMediaManagedReaderViewSynchronizationOptions
import com.telnetro.readingsystem.base.SyncMediaPlaybackRangeData
import com.telnetro.readingsystem.base.SyncMediaPlaybackRangeOptions
import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.SyncMediaPlayerInitOptions
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationMethod
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationWaitBehavior
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.listener.OnSyncMediaPlayerEventListener
import com.telnetro.readingsystem.listener.OnSyncMediaRangeEventListener
import locator.SimpleLocatorData
import position.PositionComparator
import reader.SyncMediaTimelineImpl

/**
 * Implementation of SyncMediaPlayer that forwards playback commands
 * as notifications over the sync media channel.
 */
class ManagedSyncMediaPlayer(
    override val timeline: SyncMediaTimelineImpl,
    private val initOptions: SyncMediaPlayerInitOptions,
    private val channel: SyncMediaChannel,
) : SyncMediaPlayer {

    /**
     * Set once in init and attached to every outgoing notification, so the receiver can tell which
     * player a command is for.
     */
    internal val playerId: Int

    /** Sequence number sent with Play/Pause commands */
    private var sequenceNumber: Int = 0

    /**
     * Only incoming TimelinePositionChanged events assign this, and it starts at segment 0, offset
     * 0. atEnd compares its segment index with the segment count: with three segments, index 3
     * means the end.
     */
    private var basePosition: SyncMediaTimelinePositionData = SyncMediaTimelinePositionData(0, 0)
    /** The current playback position on the timeline */
    override val timelinePosition: SyncMediaTimelinePositionData
        get() = if (seeking) { seekPosition ?: basePosition } else { basePosition }

    /**
     * Elapsed-time counterpart of basePosition, updated from the same incoming event.
     */
    private var baseElapsedMs: Int = 0
    /**
     * Reports the same millisecond value as approximateElapsedTimeMs.
     */
    override val approximateElapsedTime: Int
        get() = approximateElapsedTimeMs
    override val approximateElapsedTimeMs: Int
        get() = if (seeking) { seekApproximateElapsedMs ?: baseElapsedMs } else { baseElapsedMs }

    /** Whether the player is at the end of the timeline */
    override val atEnd: Boolean
        get() = timelinePosition.let { it.segmentIndex == timeline.segments.size }

    /** Whether the player is at the start of the timeline */
    override val atStart: Boolean
        get() = timelinePosition.let { it.segmentIndex == 0 && it.offsetWithinSegmentMs == 0 }

    /** Whether playback is paused */
    override var paused: Boolean = true
        private set

    /** Whether the player is currently playing (not paused, and ready) */
    override val playing: Boolean
        get() = !paused && ready

    /** Whether the player is in a ready state */
    override var ready: Boolean = false
        private set

    /** Whether the player is currently seeking */
    override var seeking: Boolean = false
        set(value) {
            // Leaving the seeking state drops the local seek override first, so the position and
            // elapsed-time getters fall back to the last reported base values. Setting it to true
            // keeps whatever override is present.
            if (!value) {
                setSeekPosition(null)
            }

            field = value
        }

    /** Whether the player is waiting for media object renderers */
    override var waitingForMediaObjectRenderers: Boolean = false
        private set

    /** Whether the player is waiting for view synchronization */
    override var waitingForViewSynchronization: Boolean = false
        private set

    /** Whether the player has been destroyed */
    override var destroyed: Boolean = false
        internal set

    /** Mute state */
    override var muted: Boolean = false
        set(value) {
            // After destroy the assignment is ignored entirely: neither the stored value nor the
            // remote player changes. The other sending setters below follow the same rule.
            if (destroyed) return
            field = value
            val notification = SyncMediaOutgoingNotification.SetMuted(playerId, value)
            channel.sender().send(notification, channel.channelId)
        }

    /** Active playback range, or null if none */
    override var playbackRange: SyncMediaPlaybackRangeData? = null
        private set

    /** Playback rate (0.25 - 5.0, default 1.0) */
    override var playbackRate: Double = 1.0
        set(value) {
            if (destroyed) return
            // Out-of-range rates are clamped before being stored and sent, so 7.0 becomes 5.0 and
            // 0.1 becomes 0.25, and the getter returns the clamped value.
            val clamped = value.coerceIn(0.25, 5.0)
            field = clamped
            val notification = SyncMediaOutgoingNotification.SetPlaybackRate(playerId, clamped)
            channel.sender().send(notification, channel.channelId)
        }

    /** Managed reader view synchronization options */
    override var managedReaderViewSynchronizationOptions: SyncMediaManagedReaderViewSynchronizationOptions =
        SyncMediaManagedReaderViewSynchronizationOptions()
        set(value) {
            if (destroyed) return
            field = value
            val notification = SyncMediaOutgoingNotification.SetManagedReaderViewSynchronizationOptions(playerId, value)
            channel.sender().send(notification, channel.channelId)
        }

    /** Reader view synchronization wait behavior */
    override var readerViewSynchronizationWaitBehavior: SyncMediaReaderViewSynchronizationWaitBehavior =
        SyncMediaReaderViewSynchronizationWaitBehavior.WAIT_OUTSIDE_ADJACENT
        set(value) {
            if (destroyed) return
            field = value
            val notification = SyncMediaOutgoingNotification.SetReaderViewSynchronizationWaitBehavior(playerId, value)
            channel.sender().send(notification, channel.channelId)
        }

    /** Volume (0.0 - 1.0, default 1.0) */
    override var volume: Double = 1.0
        set(value) {
            if (destroyed) return
            // Volume is clamped the same way: 1.5 is stored and sent as 1.0, and -0.2 as 0.0.
            val clamped = value.coerceIn(0.0, 1.0)
            field = clamped
            val notification = SyncMediaOutgoingNotification.SetVolume(playerId, clamped)
            channel.sender().send(notification, channel.channelId)
        }

    /** Event listeners */
    private val playerListeners = mutableListOf<OnSyncMediaPlayerEventListener>()
    /**
     * Receives only RangeEndReached and RangeRemoved events from handleNotification; every other
     * incoming event goes to playerListeners.
     */
    private val rangeListeners = mutableListOf<OnSyncMediaRangeEventListener>()

    /** Playback range counter */
    private var playbackRangeId: Int = 0

    /** Current seek position override while seeking */
    private var seekPosition: SyncMediaTimelinePositionData? = null
    /**
     * Kept in step with seekPosition by setSeekPosition, which derives it from the position
     * through the timeline.
     */
    private var seekApproximateElapsedMs: Int? = null

    init {
        // Allocate an ID for this player
        playerId = PlayerIdGenerator.nextId()
        // Asks the generator to hand out playerId + 1 next, so a player created afterwards gets a
        // different id.
        PlayerIdGenerator.setNextId(playerId + 1)

        // Initial seek position mirrors the current position
        this.seekPosition = timelinePosition
        // seeking is still false here, so these are copies of the initial base values (segment 0,
        // offset 0, 0 ms). If an incoming Seeking event arrives before any local seek, the getters
        // report these copies.
        this.seekApproximateElapsedMs = approximateElapsedTimeMs
    }

    /**
     * Null clears both override fields. Otherwise the elapsed time is computed from the position,
     * so the two never disagree.
     */
    internal fun setSeekPosition(position: SyncMediaTimelinePositionData?) {
        seekPosition = position
        seekApproximateElapsedMs = position?.let { timeline.getApproximateOffsetMs(it) }
    }

    override fun addOnSyncMediaPlayerEventListener(listener: OnSyncMediaPlayerEventListener) {
        if (destroyed) return
        playerListeners.add(listener)
    }

    override fun addOnSyncMediaRangeEventListener(listener: OnSyncMediaRangeEventListener) {
        if (destroyed) return
        rangeListeners.add(listener)
    }

    override fun attemptReaderViewSynchronization(
        method: SyncMediaReaderViewSynchronizationMethod,
        data: SyncMediaTimelinePositionData?,
        locator: SimpleLocatorData?
    ) {
        if (destroyed) return
        val notification = SyncMediaOutgoingNotification.AttemptReaderViewSynchronization(playerId, method, data, locator)
        channel.sender().send(notification, channel.channelId)
    }

    override fun pause() {
        if (destroyed) return
        // Calling again while already paused sends nothing and notifies no listener.
        if (paused) return
        paused = true
        // Pre-incremented, so the first Play or Pause sent carries 1. Play and pause share this
        // counter.
        val seq = ++sequenceNumber
        val notification = SyncMediaOutgoingNotification.Pause(playerId, seq)
        channel.sender().send(notification, channel.channelId)
        // Listeners hear onPaused at once, before the remote player confirms. An incoming
        // PausedEvent later calls onPaused again.
        for (listener in playerListeners) {
            listener.onPaused()
        }
    }

    override fun play() {
        if (destroyed) return
        // Calling again while already playing sends nothing. As with pause, listeners are told at
        // once and again when the incoming PlayEvent arrives.
        if (!paused) return
        paused = false
        val seq = ++sequenceNumber
        val notification = SyncMediaOutgoingNotification.Play(playerId, seq)
        channel.sender().send(notification, channel.currentChannelId())
        for (listener in playerListeners) {
            listener.onPlay()
        }
    }

    /**
     * Unlike adding, removal still works after destroy.
     */
    override fun removeOnSyncMediaPlayerEventListener(listener: OnSyncMediaPlayerEventListener) {
        playerListeners.remove(listener)
    }

    override fun removeOnSyncMediaRangeEventListener(listener: OnSyncMediaRangeEventListener) {
        rangeListeners.remove(listener)
    }

    override fun removePlaybackRange() {
        if (destroyed) return
        // Cleared locally at once. An incoming RangeRemoved event clears it again and notifies the
        // range listeners.
        playbackRange = null
        val notification = SyncMediaOutgoingNotification.RemovePlaybackRange(playerId)
        channel.sender().send(notification, channel.channelId)
    }

    override fun seekToApproximateTimeMs(approximateTimeMs: Int) {
        if (destroyed) return
        seeking = true
        // The local override is the timeline's estimate for the requested time. The remote player
        // does its own seek, and its Seeked event later clears the override.
        setSeekPosition(timeline.getTimelinePositionFromApproximateOffsetMs(approximateTimeMs))
        val notification = SyncMediaOutgoingNotification.SeekToApproximateElapsedTime(playerId, approximateTimeMs)
        channel.sender().send(notification, channel.channelId)
    }

    override fun seekToNextSegment(playIfPaused: Boolean) {
        if (destroyed) return
        // Starts from the possibly overridden position, so two quick calls move the local override
        // two segments before the remote player reports anything.
        val nextIdx = timelinePosition.segmentIndex + 1

        // Only a target inside the timeline moves the override. With 4 segments at index 2, it
        // becomes (3, 0). At index 3 nothing changes locally, yet the notification below is still
        // sent.
        if (timeline.segments.size > nextIdx) {
            seeking = true
            setSeekPosition(SyncMediaTimelinePositionData(nextIdx, 0))
        }

        val notification = SyncMediaOutgoingNotification.SeekToNextSegment(playerId, playIfPaused)
        channel.sender().send(notification, channel.channelId)
    }

    override fun seekToPreviousSegment(playIfPaused: Boolean) {
        if (destroyed) return
        val prevIdx = timelinePosition.segmentIndex - 1

        // At index 0, prevIdx is -1 and local state is left alone. The command is still sent.
        if (timeline.segments.size > prevIdx && prevIdx >= 0) {
            seeking = true
            setSeekPosition(SyncMediaTimelinePositionData(prevIdx, 0))
        }

        val notification = SyncMediaOutgoingNotification.SeekToPreviousSegment(playerId, playIfPaused)
        channel.sender().send(notification, channel.channelId)
    }

    override fun seekToTimelinePosition(timelinePosition: SyncMediaTimelinePositionData) {
        if (destroyed) return
        seeking = true
        setSeekPosition(timelinePosition)
        val notification = SyncMediaOutgoingNotification.SeekToTimelinePosition(playerId, timelinePosition)
        channel.sender().send(notification, channel.channelId)
    }

    override fun setPlaybackRange(
        range: SyncMediaTimelineRangeData,
        options: SyncMediaPlaybackRangeOptions
    ): TelnetroResult<SyncMediaPlaybackRangeData> {
        // Unlike the other commands, a destroyed player returns an error here instead of returning
        // silently.
        if (destroyed) {
            return TelnetroResult.Error(TelnetroException("The SyncMediaPlayer is destroyed"))
        }

        // Validate range
        if (PositionComparator.compare(range.end, range.start) < 0) {
            // Only an end strictly before the start is rejected; a range whose end equals its
            // start is accepted.
            return TelnetroResult.Error(TelnetroException("Invalid range. End position is before start position"))
        }

        // Ids start at 1 and keep counting across removals, so each successful call returns a new
        // id, even for the same range.
        playbackRangeId++
        val rangeData = SyncMediaPlaybackRangeData(playbackRangeId, options, range)
        // Stored before sending, so playbackRange shows the new range immediately.
        playbackRange = rangeData

        val notification = SyncMediaOutgoingNotification.SetPlaybackRange(playerId, range, options)
        channel.sender().send(notification, channel.channelId)

        return TelnetroResult.Success(rangeData)
    }


    /** Applies an event of the web player to this player's state, then tells the listeners. */
    internal fun handleNotification(notification: SyncMediaIncomingNotification) {
        // After destroy, incoming events neither change state nor reach listeners.
        if (destroyed) return
        when (notification) {
            is SyncMediaIncomingNotification.TimelinePositionChanged -> {
                // Only the base values change. While seeking, the getters keep returning the seek
                // override until a Seeked event ends the seek.
                basePosition = notification.timelinePosition
                baseElapsedMs = notification.approximateElapsedTimeMs
                playerListeners.forEach { it.onTimelinePositionChanged(notification.timelinePosition, notification.approximateElapsedTimeMs) }
            }
            is SyncMediaIncomingNotification.PlayEvent -> {
                // Remote play and pause events set paused directly; they do not touch
                // sequenceNumber or send anything back.
                paused = false
                playerListeners.forEach { it.onPlay() }
            }
            is SyncMediaIncomingNotification.PausedEvent -> {
                paused = true
                playerListeners.forEach { it.onPaused() }
            }
            is SyncMediaIncomingNotification.Ready -> {
                ready = true
                playerListeners.forEach { it.onReady() }
            }
            is SyncMediaIncomingNotification.Seeking -> {
                // Sets seeking without a new override, so the getters show whatever override is
                // left, or the base values if it was cleared.
                seeking = true
                playerListeners.forEach { it.onSeeking(notification.event) }
            }
            is SyncMediaIncomingNotification.Seeked -> {
                // Going through the seeking setter clears the override, so later reads return the
                // reported base values.
                seeking = false
                playerListeners.forEach { it.onSeeked(notification.event) }
            }
            is SyncMediaIncomingNotification.Waiting -> {
                waitingForMediaObjectRenderers = notification.event.waitingForMediaObjectRenderers
                waitingForViewSynchronization = notification.event.waitingForReaderViewSynchronization
                playerListeners.forEach { it.onWaiting(notification.event) }
            }
            is SyncMediaIncomingNotification.Error -> playerListeners.forEach { it.onError(notification.event) }
            is SyncMediaIncomingNotification.SegmentActive -> playerListeners.forEach { it.onSegmentActive(notification.event) }
            is SyncMediaIncomingNotification.SegmentFinished -> playerListeners.forEach { it.onSegmentFinished(notification.event) }
            is SyncMediaIncomingNotification.SegmentDurationChanged ->
                playerListeners.forEach { it.onSegmentDurationChanged(notification.event) }
            is SyncMediaIncomingNotification.ReaderViewSynchronizationStateChanged ->
                playerListeners.forEach { it.onReaderViewSynchronizationStateChanged(notification.event) }
            is SyncMediaIncomingNotification.RangeEndReached -> rangeListeners.forEach { it.onRangeEndReached(notification.event) }
            is SyncMediaIncomingNotification.RangeRemoved -> {
                // Only removal clears playbackRange; reaching the range end leaves it in place.
                playbackRange = null
                rangeListeners.forEach { it.onRangeRemoved(notification.event) }
            }
        }
    }
}
