package app.audio.telnetro

import com.telnetro.readingsystem.base.SyncMediaAudioRef
import com.telnetro.readingsystem.base.SyncMediaObjectData
import com.telnetro.readingsystem.base.SyncMediaSegmentData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationType
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import kotlin.math.abs

/**
 * Represents the audio timeline derived from sync media segments.
 *
 * The timeline groups consecutive segments with the same url, whose start lies within 500 ms of the
 * previous segment's end mark, into larger segments called [PlaybackAudioTimelineSegment], which
 * makes it easier to calculate the current position on the playback timeline. Keeps track of the
 * following information for each segment:
 *
 * 1) The audio url
 * 2) Whether playback should play until the end of the sync media file, or until a specified end point
 * 3) All segments that should play. Each segment has a start mark and optional end mark.
 *
 * Each segment is represented by a [PlaybackAudioTimelineSegment] instance:
 * ```
 * Segments:
 * [.........................................................]
 * [.............] [.............] [............] [..........]
 *
 * PlaybackAudioTimelineSegment:
 * [.........................................................]
 * --------- --------- ----------- ---------- ------------
 * Segment   Segment   Segment     Segment    Segment
 *
 * Note: You typically have at least one segment per PlaybackAudioTimelineSegment.
 * This ensures that you can:
 * Locate the start position associated with the segment.
 * Accurately stop playback at the segment’s end mark.
 * Infer playback timing when the upper bound is unspecified.
 * And a segment might have multiple nested original segments if you can be certain that it all
 * comes from the same file and can be played back without glitch:
 *
 * Segment:
 * [................................]
 * -- ---- --- -----  -- ----- -- ---
 * OS OS  OS  OS     OS OS    OS OS OS
 * ```
 */
class SyncMediaAudioTimeline(
    private val segments: ArrayList<PlaybackAudioTimelineSegment>,
    val syncMediaSegments: MutableList<SyncMediaSegmentData>,
    private val publicationHashSignature: String,
    ) {
    var totalDuration: ApproximateDuration = computeTotalDuration()

    /**
     * Converts a global audio offset (in milliseconds) into a [AudioPosition].
     *
     * This method walks through each timeline segment to determine where the given global audio
     * offset falls, and returns a corresponding position that includes the segment index and the
     * offset within that segment.
     *
     * - If the offset is negative, it returns position (0, 0).
     * - If a segment has an unspecified total duration, generally returns the current segment index
     *   with the given offset inside. In this case we couldn't know the exact offset within the
     *   segment, and at minimum the start offset of the segment is better than nothing
     * - If the offset extends beyond all known segments, it returns the index after the last
     *   segment with offset 0.
     */
    fun fromAudioOffset(audioOffset: Int): AudioPosition {
        if (audioOffset < 0) {
            return AudioPosition(0, 0)
        }

        var timelineOffset = audioOffset
        for ((timelineSegmentIndex, timelineSegment) in segments.withIndex()) {
            when (val segmentDuration = timelineSegment.totalDurationMs) {
                ApproximateDuration.Unspecified -> {
                    // This is the best we can provide since we don't know the duration of the
                    // current segment
                    return AudioPosition(timelineSegmentIndex, timelineOffset)
                }

                is ApproximateDuration.Time -> {
                    if (timelineOffset < segmentDuration.durationMs) {
                        for (originalSegment in timelineSegment.originalSegments) {
                            val originalSegmentDuration = originalSegment.duration

                            if (originalSegmentDuration == ApproximateDuration.Unspecified) {
                                // This is the best we can provide since we don't know the duration of the
                                // current original segment
                                return AudioPosition(timelineSegmentIndex, originalSegment.startMs + timelineOffset)
                            }

                            if (originalSegmentDuration is ApproximateDuration.Time) {
                                val originalSegmentDurationMs = originalSegmentDuration.durationMs

                                if (timelineOffset < originalSegmentDurationMs) {
                                    return AudioPosition(
                                        timelineSegmentIndex,
                                        originalSegment.startMs - timelineSegment.firstSegmentStartMs + timelineOffset
                                    )
                                } else {
                                    timelineOffset -= originalSegmentDurationMs
                                }
                            }
                        }
                    }

                    // This subtraction also runs after a partial walk through the original
                    // segments that did not return, so the leftover offset carries into the next
                    // timeline segment.
                    timelineOffset -= segmentDuration.durationMs
                }
            }
        }

        return AudioPosition(segments.size, 0)
    }

    /**
     * Converts a [SyncMediaTimelinePositionData] into a [AudioPosition].
     *
     * This function locates the timeline segment and offset that corresponds to a given sync media
     * segment index and offset. It is the inverse of [toSyncPosition].
     *
     * If the specified segment index has no original segment of its own, the start of the next
     * original segment with a higher index is returned.
     *
     * If no corresponding timeline segment is found, it returns the position after the last segment
     * (i.e. segment index = list size, offset = 0).
     */
    fun toAudioPosition(originalSegmentPosition: SyncMediaTimelinePositionData): AudioPosition {
        for ((timelineSegmentIndex, timelineSegment) in segments.withIndex()) {
            // This takes the first original segment whose index is not below the wanted one.
            // Source segments without an audio ref have no original segment, so positions in them
            // move forward to the next audible one.
            timelineSegment.originalSegments
                .firstOrNull { it.originalSegmentIndex >= originalSegmentPosition.segmentIndex }
                ?.let { segment ->
                    val startOffset = segment.startMs - timelineSegment.firstSegmentStartMs

                    if (segment.originalSegmentIndex == originalSegmentPosition.segmentIndex) {
                        return AudioPosition(timelineSegmentIndex, startOffset + originalSegmentPosition.offsetWithinSegmentMs)
                    } else {
                        return AudioPosition(timelineSegmentIndex, startOffset)
                    }
                }
        }

        return AudioPosition(segments.size, 0)
    }

    /**
     * Computes the total approximate duration of the entire timeline.
     *
     * - If all of the constituent [PlaybackAudioTimelineSegment] instances (or none at all) have an
     *   [ApproximateDuration.Unspecified] value, then the total duration is also considered unspecified.
     *
     * - Otherwise, the durations of type [ApproximateDuration.Time] are summed.
     */
    private fun computeTotalDuration(): ApproximateDuration {
        // An empty timeline also counts as Unspecified, since all() is true on an empty list.
        if (segments.all { it.totalDurationMs is ApproximateDuration.Unspecified }) {
            return ApproximateDuration.Unspecified
        }

        var timeInMs = 0
        segments.forEach {
            if (it.totalDurationMs is ApproximateDuration.Time) {
                // Unspecified segments are skipped, so a partly known timeline gives a lower bound
                // rather than the full length.
                timeInMs += (it.totalDurationMs as ApproximateDuration.Time).durationMs
            }
        }

        return ApproximateDuration.Time(timeInMs)
    }

    /**
     * Converts an [AudioPosition] to a [SyncMediaTimelinePositionData].
     *
     * If an original segment of the timeline segment has an [EndMark.Open] end mark, the method
     * will return position (0, 0).
     */
    fun toSyncPosition(audioPosition: AudioPosition): SyncMediaTimelinePositionData {
        if (audioPosition.segmentIndex < 0) {
            return SyncMediaTimelinePositionData(0, 0)
        }

        if (audioPosition.segmentIndex > segments.lastIndex) {
            // Past the last timeline segment maps to one past the last sync media segment, offset
            // 0.
            return endPosition()
        }

        val timelineSegment = segments[audioPosition.segmentIndex]

        for ((originalSegmentListIndex, originalSegment) in timelineSegment.originalSegments.withIndex()) {
            when (val endMark = originalSegment.endMs) {
                // An Open end mark gives the start of the publication rather than a guess.
                EndMark.Open -> return SyncMediaTimelinePositionData(0, 0)
                is EndMark.Fixed -> {
                    val endMs = endMark.offsetMs - timelineSegment.firstSegmentStartMs
                    // A position at or past this end mark still maps here, but only for the last
                    // original segment of a timeline segment that is not the last one. Any other
                    // original segment is taken only when its end mark lies after the offset.
                    if (endMs <= audioPosition.offsetWithinSegmentMs &&
                        originalSegmentListIndex == timelineSegment.originalSegments.lastIndex &&
                        audioPosition.segmentIndex != (segments.lastIndex) ||
                        endMs > audioPosition.offsetWithinSegmentMs
                    ) {
                        val startMs = originalSegment.startMs - timelineSegment.firstSegmentStartMs
                        // Positions in a gap before an original segment's start are clamped to
                        // offset 0 of that segment. A negative offset within the segment is never
                        // returned.
                        val offsetWithinSegment = (audioPosition.offsetWithinSegmentMs - startMs).coerceAtLeast(0)
                        return SyncMediaTimelinePositionData(originalSegment.originalSegmentIndex, offsetWithinSegment)
                    }
                }
            }
        }

        return endPosition()
    }

    /**
     * Splits the specified timeline segment at a given offset, returning the updated segment
     * duration data describing how the audio should be divided.
     *
     * If the offset lies beyond the end mark of the timeline segment, the last original segment is
     * extended up to the offset. Otherwise, the original segment containing the offset is cut there
     * and all following original segments are collapsed to zero length.
     *
     * After the split, the timeline (and underlying sync media segment list) is updated accordingly.
     *
     * @param offsetMs offset in milliseconds where the split should occur.
     */
    fun splitSegment(segmentIndex: Int, offsetMs: Int): List<SegmentDuration> {
        val segmentDurations = splitSegmentRanges(segmentIndex, offsetMs)
        // The sync media segment list is rewritten in place, so later endPosition calls and users
        // of the list see the FIXED durations.
        segmentDurations.forEach { segmentDuration ->
            syncMediaSegments[segmentDuration.segmentIndex] =
                syncMediaSegments[segmentDuration.segmentIndex].copy(
                    approximateDurationMs = segmentDuration.durationMs,
                    durationType = SyncMediaSegmentDurationType.FIXED
                )
        }
        // The total is recomputed because the split changed segment durations.
        totalDuration = computeTotalDuration()

        return segmentDurations
    }

    /**
     * Splits the specified segment at the given offset (in milliseconds) and returns a list of
     * segment duration entries.
     *
     * If the offset is greater than the first segment state, then the last original
     * segment is updated, and a single [SegmentDuration] for that segment is returned.
     *
     * Otherwise, the function finds the first original segment whose end offset lies beyond the
     * provided offset and updates its end mark accordingly. It returns a list combining the updated
     * segment duration and all following segments (which are re-created with start and end marks
     * both set to the new offset).
     */
    private fun splitSegmentRanges(segmentIndex: Int, offsetMs: Int): List<SegmentDuration> {
        val timelineSegment = segments[segmentIndex]
        if (timelineSegment.originalSegments.isEmpty()) {
            return emptyList()
        }

        // Negative offsets split at the very start of the timeline segment.
        val coercedOffsetMs = offsetMs.coerceAtLeast(0)
        // With an Open or non-Fixed state there is no boundary, and Int.MAX_VALUE keeps the
        // extension branch from being taken.
        val nextTimelineSegmentStartOffsetMs = (timelineSegment.lastSegmentEnd as? EndMark.Fixed)
            ?.let { it.offsetMs - timelineSegment.firstSegmentStartMs } ?: Int.MAX_VALUE

        // The offset lies past where the next timeline segment would begin. Only the last original
        // segment is stretched, by the overshoot. Example: lastSegmentEnd 12000,
        // firstSegmentStartMs 2000, offset 11000 gives a boundary of 10000, so the end mark grows
        // by 1000.
        if (coercedOffsetMs > nextTimelineSegmentStartOffsetMs) {
            val lastOriginalSegment = timelineSegment.originalSegments.lastOrNull() ?: return emptyList()
            // This is read before the end mark moves, so the SegmentDuration holds the old
            // approximate duration next to the new exact one.
            val lastOriginalSegmentDurationMs = lastOriginalSegment.approximateDurationMs()

            val additionalOffsetMs = coercedOffsetMs - nextTimelineSegmentStartOffsetMs
            when (val endOffset = lastOriginalSegment.endMs) {
                // An Open end mark cannot be shifted, so nothing is changed or reported.
                EndMark.Open -> return emptyList()
                is EndMark.Fixed -> {
                    lastOriginalSegment.endMs = EndMark.Fixed(endOffset.offsetMs + additionalOffsetMs)
                }
            }

            return listOf(
                SegmentDuration(
                    lastOriginalSegment.originalSegmentIndex,
                    lastOriginalSegmentDurationMs,
                    (lastOriginalSegment.duration as ApproximateDuration.Time).durationMs
                )
            )
        }

        // Loop over the original segments to find the first segment whose end mark lies beyond the
        // local offset.
        //
        // NOTE: But keep in mind that it could actually be less if the next original segment could
        // start before that. This is unlikely in a well formed media overlay, but still possible.
        //
        // We will find absolute position of the segments when splitting into half later on.
        var segmentDurationListIndex = 0
        var originalSegment: OriginalSegment
        var originalSegmentDurationMs: Int
        while (true) {
            originalSegment = timelineSegment.originalSegments.getOrNull(segmentDurationListIndex) ?: return emptyList()

            // A segment without a known duration is closed at the split offset and returned on its
            // own. Later original segments are left as they are.
            if (originalSegment.duration !is ApproximateDuration.Time) {
                // A segment without a known duration gets its end mark set at the split offset.
                val endOffset = timelineSegment.firstSegmentStartMs + coercedOffsetMs
                originalSegment.endMs = EndMark.Fixed(endOffset)

                // Keep the start offset from lying after the new end mark.
                if (endOffset < originalSegment.startMs) {
                    originalSegment.startMs = endOffset
                }

                // The cast assumes that setting a Fixed end mark makes duration a ApproximateDuration.Time.
                val durationMs = (originalSegment.duration as ApproximateDuration.Time).durationMs
                return listOf(
                    SegmentDuration(
                        originalSegment.originalSegmentIndex,
                        originalSegment.approximateDurationMs,
                        durationMs
                    )
                )
            }

            originalSegmentDurationMs = originalSegment.approximateDurationMs()
            // An original segment whose end mark is Open counts as ending at 0, so once the loop
            // reaches one it always steps past it. If no end mark lies past the split offset,
            // getOrNull runs off the list and nothing is split.
            if (((originalSegment.endMs as? EndMark.Fixed)?.offsetMs ?: 0) - timelineSegment.firstSegmentStartMs > coercedOffsetMs) {
                break
            }

            segmentDurationListIndex++
        }

        // Absolute offset of the split within the audio file.
        val segmentDurationOffset = timelineSegment.firstSegmentStartMs + coercedOffsetMs

        val segmentDurations = mutableListOf<SegmentDuration>()
        // The end mark is absolute within the audio file, while coercedOffsetMs is relative to the
        // timeline segment. That is why firstSegmentStartMs is added back.
        originalSegment.endMs = EndMark.Fixed(segmentDurationOffset)

        // Keep the start offset from lying after the new end mark.
        if (segmentDurationOffset < originalSegment.startMs) {
            originalSegment.startMs = segmentDurationOffset
        }

        var originalSegmentListIndex = segmentDurationListIndex
        var originalSegmentIndex = originalSegment.originalSegmentIndex
        var originalSegmentDuration = originalSegmentDurationMs

        segmentDurations.add(
            SegmentDuration(
                originalSegmentIndex,
                originalSegmentDuration,
                (originalSegment.duration as ApproximateDuration.Time).durationMs,
            )
        )

        timelineSegment.originalSegments.drop(originalSegmentListIndex + 1).forEach {
            originalSegmentIndex = it.originalSegmentIndex
            originalSegmentDuration = it.approximateDurationMs()

            // Later original segments collapse to zero length at the split point. Their start and
            // end are equal, so they are reported with duration 0 and stay in the list.
            it.startMs = segmentDurationOffset
            it.endMs = EndMark.Fixed(segmentDurationOffset)

            segmentDurations.add(
                SegmentDuration(
                    originalSegmentIndex,
                    originalSegmentDuration,
                    0,
                )
            )
        }

        return segmentDurations
    }

    private fun OriginalSegment.approximateDurationMs(): Int {
        return when (duration) {
            is ApproximateDuration.Time -> (duration as ApproximateDuration.Time).durationMs
            ApproximateDuration.Unspecified -> approximateDurationMs
        }
    }

    /**
     * Converts an [AudioPosition] to a global audio offset (in milliseconds), the counterpart of
     * [fromAudioOffset].
     *
     * Returns 0 if a preceding timeline segment has an unspecified duration.
     */
    fun toAudioOffset(audioPosition: AudioPosition): Int {
        if (segments.isEmpty() || audioPosition.segmentIndex < 0) {
            return 0
        }

        if (audioPosition.segmentIndex > segments.lastIndex) {
            // Any Unspecified segment makes the total unknown, and 0 is returned rather than a
            // partial sum.
            if (segments.any { it.totalDurationMs is ApproximateDuration.Unspecified }) {
                return 0
            }

            var durationMs = 0
            for (timelineSegment in segments) {
                durationMs += (timelineSegment.totalDurationMs as ApproximateDuration.Time).durationMs
            }

            return durationMs
        }

        // Every earlier timeline segment must have a known duration to sum them. Otherwise 0 is
        // returned, as documented.
        val previousSegments = segments.take(audioPosition.segmentIndex)
        if (previousSegments.any { it.totalDurationMs is ApproximateDuration.Unspecified }) {
            return 0
        }

        var durationMs = 0
        for (timelineSegment in previousSegments) {
            durationMs += (timelineSegment.totalDurationMs as ApproximateDuration.Time).durationMs
        }

        val timelineSegment = segments[audioPosition.segmentIndex]
        val segmentOffset = audioPosition.offsetWithinSegmentMs
        var durationOffset = 0

        for (originalSegment in timelineSegment.originalSegments) {
            when (val endMs = originalSegment.endMs) {
                // From an Open end mark onward, the position offset is added as is, with no
                // per-original-segment mapping.
                EndMark.Open -> return durationMs + segmentOffset
                is EndMark.Fixed -> {
                    if (segmentOffset < endMs.offsetMs - timelineSegment.firstSegmentStartMs) {
                        val originalSegmentOffset = segmentOffset - originalSegment.startMs
                        val offset = timelineSegment.firstSegmentStartMs + originalSegmentOffset
                        return durationMs + durationOffset + offset.coerceAtLeast(0)
                    }

                    // This cast assumes a Fixed end mark always yields a ApproximateDuration.Time duration.
                    durationOffset += (originalSegment.duration as ApproximateDuration.Time).durationMs
                }
            }
        }

        return durationMs + durationOffset
    }

    private fun endPosition() = SyncMediaTimelinePositionData(
        segmentIndex = syncMediaSegments.size,
        offsetWithinSegmentMs = 0
    )

    object Factory {
        fun create(
            segments: List<SyncMediaSegmentData>,
            mediaObjects: List<SyncMediaObjectData>,
            publicationHashSignature: String
        ): SyncMediaAudioTimeline {

            val playbackAudioTimelineSegments = arrayListOf<PlaybackAudioTimelineSegment>()

            segments.forEachIndexed { originalSegmentIndex, segment ->

                val audioRef = segment.refs.find { it is SyncMediaAudioRef } as? SyncMediaAudioRef ?: return@forEachIndexed
                val audioContentUrl = mediaObjects[audioRef.objectIndex].resourceMetadata.url

                val segmentStartAtMillis = audioRef.startMs
                val segmentEndAtMillis = audioRef.endMs

                // A null end in the audio ref means play to the end of the file. That becomes an
                // Open end mark.
                val playToEndOfFile = segmentEndAtMillis == null
                val segmentEndMark = segmentEndAtMillis?.let { EndMark.Fixed(it) } ?: EndMark.Open

                val segmentEntry = OriginalSegment(
                    originalSegmentIndex = originalSegmentIndex,
                    startMs = segmentStartAtMillis,
                    endMs = segmentEndMark,
                    playToEndOfFile = playToEndOfFile,
                    approximateDurationMs = segment.approximateDurationMs
                )

                if (playbackAudioTimelineSegments.isEmpty()) {
                    val timelineSegment = PlaybackAudioTimelineSegment(
                        url = audioContentUrl,
                        playToEndOfFile = playToEndOfFile,
                        originalSegments = mutableListOf(segmentEntry)
                    )
                    playbackAudioTimelineSegments.add(timelineSegment)
                } else {
                    val lastSegement = playbackAudioTimelineSegments.last()
                    val lastSegmentTimelineState = lastSegement.lastSegmentEnd

                    if (
                        lastSegement.url == audioContentUrl &&
                        lastSegmentTimelineState is EndMark.Fixed &&
                        abs(segmentStartAtMillis - lastSegmentTimelineState.offsetMs) <= 500
                    ) {
                        // Merge segment into the same PlaybackAudioTimelineSegment.
                        lastSegement.playToEndOfFile = playToEndOfFile
                        lastSegement.originalSegments.add(segmentEntry)
                    } else {
                        // Create a new segment
                        playbackAudioTimelineSegments.add(
                            PlaybackAudioTimelineSegment(
                                url = audioContentUrl,
                                playToEndOfFile = playToEndOfFile,
                                originalSegments = mutableListOf(segmentEntry)
                            )
                        )
                    }
                }
            }

            // The segment list is copied, so splitSegment changes this copy and not the caller's
            // list.
            return SyncMediaAudioTimeline(playbackAudioTimelineSegments, segments.toMutableList(), publicationHashSignature)
        }
    }
}
