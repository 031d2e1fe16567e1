/*
 * Implements AudioPlayerDelegate by keeping a local copy of playback state and turning control
 * calls into named commands sent through `mediaController.mediaController.sendCommand`. The
 * getters answer from this local copy and do not query the engine. Play/pause and seeking notify
 * `eventListeners` only when the value actually changes, while buffering updates notify on every
 * call. Every seek entry point needs `audioTimeline` and returns silently while it is null. A seek
 * first clamps its target inside the segment, stores it in `requestedPosition` and raises the
 * seeking flag, so that `getTimelinePosition` reports the target, and then sends the position
 * converted to sync-timeline form.
 */
package app.audio

import android.os.Bundle
import app.audio.telnetro.ApproximateDuration
import app.audio.telnetro.AudioPosition
import app.audio.telnetro.SeekStateSender
import app.audio.telnetro.SyncMediaAudioTimeline
import app.audio2.PlaybackState
import com.telnetro.readingsystem.audio.OnMediaPlayerEventListener
import com.telnetro.readingsystem.base.EngineEventDataObjectType
import com.telnetro.readingsystem.base.EngineEventDataType
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData
import kotlin.math.max
import util.clamp

class SyncMediaPlayer2(
    val mediaController: SeekStateSender,
    eventListeners: ArrayList<OnMediaPlayerEventListener>,
    initialState: InitialState,
) : AudioPlayerDelegate {
    /**
     * The same list object that was passed in, exposed read-only, so entries the caller adds later
     * are still notified.
     */
    val eventListeners: List<OnMediaPlayerEventListener> = eventListeners
    private var playbackState = if (initialState.paused) PlaybackState.PAUSED else PlaybackState.PLAYING
    private var seeking = initialState.seeking
    private var ready = initialState.ready
    private var timelinePosition = initialState.timelinePosition
    private var totalDurationMs = initialState.totalDurationMs
    private var approximateElapsedTimeMs = initialState.approximateElapsedTimeMs
    private var atEnd = initialState.atEnd
    private var playbackRate = initialState.playbackRate
    private var volume = initialState.volume
    private var muted = initialState.muted
    /**
     * While this is null, every seek method returns without doing anything, and
     * `getTimelinePosition` falls back to the stored position.
     */
    var audioTimeline: SyncMediaAudioTimeline? = null
    /**
     * Holds the target of the last seek, clamped, and starts at segment 0 with offset 0.
     */
    var requestedPosition = AudioPosition(0, 0)

    init {
        // Runs once per instance, before this object can send any seek command.
        mediaController.setInitialSeekState(-1)
    }


    private fun sendSeekCommand(audioPosition: AudioPosition, timeline: SyncMediaAudioTimeline) {
        val segmentIndex = audioPosition.segmentIndex

        // The upper bound is the segment's remaining duration, floored at 0, when that duration is
        // a known time. An index out of range or any other duration kind gives 0. For example, a
        // remaining 12000 ms turns a requested offset of 15000 into 12000, and an offset of -50
        // becomes 0.
        val maxDurationMs = timeline.segments.getOrNull(segmentIndex)
            ?.getRemainingDurationMs()
            ?.let { if (it is ApproximateDuration.Time) max(it.durationMs, 0) else 0 }
            ?: 0

        val position = AudioPosition(
            segmentIndex,
            clamp(audioPosition.offsetMs, 0, maxDurationMs),
        )

        requestedPosition = position

        // Seeking is flagged after requestedPosition is updated, so listeners notified here get
        // the seek target.
        setSeeking(true)

        // The position is converted only after clamping, so the engine never receives an offset
        // beyond the segment.
        val syncMediaPosition = timeline.toSyncPosition(position)

        val parameters = Bundle()

        parameters.putInt(
            "COM_TELNETRO_COMMAND_PARAM_ORIGINAL_SEGMENT_INDEX",
            syncMediaPosition.segmentIndex,
        )
        parameters.putInt(
            "COM_TELNETRO_COMMAND_PARAM_ORIGINAL_SEGMENT_OFFSET_MS",
            syncMediaPosition.offsetWithinSegmentMs,
        )
        // Every seek sends the same seek state id and never asks the engine to pause on seek.
        parameters.putInt("COM_TELNETRO_COMMAND_PARAM_SEEK_STATE_ID", 1)
        parameters.putBoolean("COM_TELNETRO_COMMAND_PARAM_PAUSE_ON_SEEK", false)

        mediaController.mediaController.sendCommand(
            "COM_TELNETRO_COMMAND_SEEK_TO_TIMELINE_POSITION",
            parameters,
            null,
        )
    }

    private fun setPlaybackState(playbackState: PlaybackState) {
        // For enum constants, identity and equality agree. Calling pause twice therefore fires
        // onPaused only once.
        if (this.playbackState !== playbackState) {
            this.playbackState = playbackState

            when (playbackState) {
                PlaybackState.PLAYING -> eventListeners.forEach { listener ->
                    listener.onPlay()
                }

                PlaybackState.PAUSED -> eventListeners.forEach { listener ->
                    listener.onPaused()
                }
            }
        }
    }

    /**
     * `ready` is overwritten on every call, and listeners are told each time, not only on a
     * change. Two non-buffering calls in a row fire onReady twice. The waiting event carries
     * `getTimelinePosition()`, which is the seek target while a seek is in progress.
     */
    fun updateBuffering(index: Int, buffering: Boolean) {
        this.ready = !buffering

        if (buffering) {
            eventListeners.forEach { listener ->
                listener.onWaiting(
                    SyncMediaWaitingEngineEventData(
                        EngineEventDataObjectType.SYNC_MEDIA_WAITING_ENGINE_EVENT,
                        EngineEventDataType.SYNC_MEDIA_WAITING,
                        approximateElapsedTimeMs,
                        getTimelinePosition(),
                        true,
                        false,
                    ),
                )
            }
        } else {
            eventListeners.forEach { listener ->
                listener.onReady()
            }
        }
    }

    override fun release() {
    }

    /**
     * The flag is stored before the listeners run, so the event built for each listener reads a
     * `getTimelinePosition` that already reflects the new seeking state.
     */
    private fun setSeeking(isSeeking: Boolean) {
        if (this.seeking != isSeeking) {
            this.seeking = isSeeking

            eventListeners.forEach { listener ->
                if (isSeeking) {
                    listener.onSeeking(
                        SyncMediaEngineEventData(
                            type = EngineEventDataType.SYNC_MEDIA_SEEKING,
                            approximateElapsedTimeMs = approximateElapsedTimeMs,
                            timelinePosition = getTimelinePosition(),
                        ),
                    )
                } else {
                    listener.onSeeked(
                        SyncMediaEngineEventData(
                            type = EngineEventDataType.SYNC_MEDIA_SEEKED,
                            approximateElapsedTimeMs = approximateElapsedTimeMs,
                            timelinePosition = getTimelinePosition(),
                        ),
                    )
                }
            }
        }
    }

    override fun getApproximateElapsedTimeMs(): Int {
        return approximateElapsedTimeMs
    }

    override fun getAtEnd(): Boolean {
        return atEnd
    }

    /**
     * This is true only when the elapsed time is exactly 0.
     */
    override fun getAtStart(): Boolean {
        return approximateElapsedTimeMs == 0
    }

    override fun getBuffering(): Boolean {
        return !this.ready
    }

    override fun getMuted(): Boolean {
        return muted
    }

    override fun getPaused(): Boolean {
        return this.playbackState == PlaybackState.PAUSED
    }

    override fun getPlaybackRate(): Double {
        return playbackRate
    }

    override fun getReady(): Boolean {
        return ready
    }

    override fun getSeeking(): Boolean {
        return seeking
    }

    override fun getTimelinePosition(): SyncMediaTimelinePositionData {
        // While seeking, report the requested position instead of the last known playhead position.
        return if (this.seeking) {
            // Uses the stored position if no timeline is set.
            audioTimeline?.toSyncPosition(requestedPosition) ?: this.timelinePosition
        } else {
            this.timelinePosition
        }
    }

    override fun getTotalDurationMs(): Int {
        return totalDurationMs
    }

    override fun getVolume(): Double {
        return volume
    }

    override fun getWaitingForReaderViewSynchronization(): Boolean {
        return false
    }

    override fun pause() {
        // The command is sent first. The local state and the listeners then change immediately,
        // without waiting for the engine to confirm.
        mediaController.mediaController.sendCommand("COM_TELNETRO_COMMAND_PERFORM_PAUSE", null, null)
        setPlaybackState(PlaybackState.PAUSED)
    }

    override fun play() {
        mediaController.mediaController.sendCommand("COM_TELNETRO_COMMAND_PERFORM_PLAY", null, null)
        setPlaybackState(PlaybackState.PLAYING)
    }

    override fun seekToApproximateTimeMs(timeMs: Int) {
        val timeline = audioTimeline ?: return
        // The elapsed time is mapped to a segment and offset by the timeline, and then clamped as
        // with any other seek.
        sendSeekCommand(timeline.fromAudioOffset(timeMs), timeline)
    }

    override fun seekToNextSegment() {
        val timeline = audioTimeline ?: return
        // The current position is round-tripped through the audio form to normalise it. No seek is
        // sent when it equals the timeline end, or when it lies in the last original segment of
        // the last audio segment. Otherwise the target is offset 0 of the next original segment
        // index. For example, original segment 3 becomes (4, 0). With no segments, or an empty
        // last segment, it still targets the next index.
        val position =
            timeline.toAudioPosition(getTimelinePosition()).let { timeline.toSyncPosition(it) }.let { currentPosition ->
                val nextSegmentPosition =
                    if (currentPosition != timeline.endPosition()) {
                        val segment = timeline.segments.lastOrNull()
                        val lastOriginalSegment = segment?.originalSegments?.lastOrNull()

                        // If we are in the very last original segment, do nothing.
                        if (segment == null || lastOriginalSegment == null ||
                            currentPosition.segmentIndex != lastOriginalSegment.originalSegmentIndex
                        ) {
                            SyncMediaTimelinePositionData(currentPosition.segmentIndex + 1, 0)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                nextSegmentPosition?.let { timeline.toAudioPosition(it) }
            }
        if (position != null) sendSeekCommand(position, timeline)
    }

    override fun seekToPreviousSegment() {
        val timeline = audioTimeline ?: return
        // Nothing is sent when the audio segment index is outside the timeline or the position is
        // the timeline end. The target is chosen as follows: the start of the previous original
        // segment inside the same audio segment; otherwise the start of the last original of the
        // previous audio segment, or the current position if that segment has none; otherwise (0,
        // 0). For example, with originals [5, 6, 7] and current 7, the seek goes to original 6 at
        // 0.
        val position = timeline.toAudioPosition(getTimelinePosition()).let { audioPosition ->
            return@let if (audioPosition.segmentIndex < 0 || audioPosition.segmentIndex > timeline.segments.lastIndex) {
                null
            } else {
                val currentPosition = timeline.toSyncPosition(audioPosition)
                return@let if (currentPosition != timeline.endPosition()) {
                    val currentSegment = timeline.segments[audioPosition.segmentIndex]
                    val active = currentSegment.originalSegments.indexOfFirst {
                        it.originalSegmentIndex == currentPosition.segmentIndex
                    }

                    // An `active` of -1, meaning not found, or 0 both fall through to the previous
                    // audio segment.
                    if (active > 0) {
                        timeline.toAudioPosition(
                            SyncMediaTimelinePositionData(
                                currentSegment.originalSegments[active - 1].originalSegmentIndex,
                                0,
                            ),
                        )
                    } else if (audioPosition.segmentIndex > 0) {
                        timeline.segments[audioPosition.segmentIndex - 1].originalSegments.lastOrNull()?.let {
                            timeline.toAudioPosition(SyncMediaTimelinePositionData(it.originalSegmentIndex, 0))
                        } ?: audioPosition
                    } else {
                        AudioPosition(0, 0)
                    }
                } else {
                    null
                }
            }
        }

        if (position != null) sendSeekCommand(position, timeline)
    }

    override fun seekToTimelinePosition(timelinePosition: SyncMediaTimelinePositionData) {
        val timeline = audioTimeline ?: return
        sendSeekCommand(timeline.toAudioPosition(timelinePosition), timeline)
    }

    override fun setMuted(muted: Boolean) {
        this.muted = muted
        // Muting sends 0 but leaves `volume` untouched, so unmuting sends the stored level back.
        val volumeValue = if (muted) 0.0 else volume

        val volumeParams = Bundle()
        volumeParams.putFloat(
            "COM_TELNETRO_COMMAND_PARAM_VOLUME_VALUE",
            volumeValue.toFloat(),
        )
        mediaController.mediaController.sendCommand(
            "COM_TELNETRO_COMMAND_SET_VOLUME_VALUE",
            volumeParams,
            null,
        )
    }

    override fun setPlaybackRate(rate: Double) {
        val maxRate = 5.0
        val minRate = 0.25

        // The rate is clamped to 0.25..5.0. For example, 8.0 becomes 5.0 and 0.1 becomes 0.25.
        val clampedRate = if (rate < minRate) minRate else if (rate > maxRate) maxRate else rate
        playbackRate = clampedRate

        val rateParams = Bundle()
        // The engine receives the clamped rate, matching the value getPlaybackRate returns.
        rateParams.putDouble("COM_TELNETRO_COMMAND_PARAM_PLAYBACK_RATE", clampedRate)
        mediaController.mediaController.sendCommand("COM_TELNETRO_COMMAND_SET_PLAYBACK_RATE", rateParams, null)
    }

    override fun setVolume(value: Double) {
        // The clamped value is stored even while muted, so a later unmute restores it. For
        // example, 1.4 is stored as 1.0.
        val clampedVolume = if (value < 0) 0.0 else if (value > 1.0) 1.0 else value
        volume = clampedVolume

        val volumeParams = Bundle()
        // The engine gets the clamped value, or 0 while muted.
        volumeParams.putFloat("COM_TELNETRO_COMMAND_PARAM_VOLUME_VALUE", (if (muted) 0.0 else clampedVolume).toFloat())
        mediaController.mediaController.sendCommand("COM_TELNETRO_COMMAND_SET_VOLUME_VALUE", volumeParams, null)
    }

    /**
     * A snapshot used only to seed the private fields at construction. DEFAULT starts paused and
     * not ready at position (0, 0), with rate and volume 1.0.
     */
    data class InitialState(
        val paused: Boolean,
        val seeking: Boolean,
        val ready: Boolean,
        val timelinePosition: SyncMediaTimelinePositionData,
        val totalDurationMs: Int,
        val approximateElapsedTimeMs: Int,
        val atEnd: Boolean,
        val playbackRate: Double,
        val volume: Double,
        val muted: Boolean,
    ) {
        companion object {
            val DEFAULT = InitialState(
                paused = true,
                seeking = false,
                ready = false,
                timelinePosition = SyncMediaTimelinePositionData(0, 0),
                totalDurationMs = 0,
                approximateElapsedTimeMs = 0,
                atEnd = false,
                playbackRate = 1.0,
                volume = 1.0,
                muted = false,
            )
        }
    }
}
