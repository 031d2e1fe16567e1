/*
 * Implements AudioTimeline by delegating to a SyncMediaAudioTimeline that is built once from the
 * constructor's segments, media objects and signature. Offset queries convert in two steps:
 * between sync positions and audio positions, then to or from millisecond offsets. Subclasses
 * supply the sync timeline data.
 */
package app.audio.telnetro

import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.AudioTimeline
import com.telnetro.readingsystem.base.SyncMediaObjectData
import com.telnetro.readingsystem.base.SyncMediaSegmentData
import com.telnetro.readingsystem.base.SyncMediaTimelineData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

abstract class BaseAudioTimeline(
    private val approximateDurationMs: Int,
    initialSegments: List<SyncMediaSegmentData>,
    private val mediaObjects: List<SyncMediaObjectData>,
    val resourceProvider: ResourceProvider,
    publicationHashSignature: String,
) : AudioTimeline {
    val timeline = SyncMediaAudioTimeline.Factory.create(
        segments = initialSegments,
        mediaObjects = mediaObjects,
        publicationHashSignature = publicationHashSignature
    )

    /**
     * Prefers the duration the built timeline reports; only when that is Unspecified is the
     * approximate duration passed to the constructor returned.
     */
    override fun getApproximateDurationMs(): Int =
        when (val totalDuration = timeline.totalDuration) {
            is ApproximateDuration.Time -> totalDuration.durationMs
            ApproximateDuration.Unspecified -> approximateDurationMs
        }

    override fun getApproximateOffsetMs(position: SyncMediaTimelinePositionData): Int =
        timeline.toAudioOffset(timeline.toAudioPosition(position))

    override fun getMediaObjects(): List<SyncMediaObjectData> = mediaObjects

    override fun getSegments(): List<SyncMediaSegmentData> = timeline.syncMediaSegments

    /**
     * Inverse of getApproximateOffsetMs: the millisecond offset becomes an audio position, then a
     * sync position.
     */
    override fun getTimelinePositionFromApproximateOffsetMs(offsetMs: Int): SyncMediaTimelinePositionData =
        timeline.toSyncPosition(timeline.fromAudioOffset(offsetMs))

    protected abstract fun buildSyncTimelineData(): SyncMediaTimelineData?
}
