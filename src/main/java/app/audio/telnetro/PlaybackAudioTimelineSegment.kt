package app.audio.telnetro

data class PlaybackAudioTimelineSegment(
    val url: String,
    var playToEndOfFile: Boolean,
    val originalSegments: MutableList<OriginalSegment>
) {
    /**
     * Open when the last segment has no fixed end. Otherwise it is that end minus the first
     * segment's start, for example an end of 9000 and a start of 2000 give 7000.
     */
    val remainingDurationMs: ApproximateDuration
        get() {
            return when (val lastSegmentEnding = lastSegmentEnd) {
                is EndMark.Open -> ApproximateDuration.Unspecified
                is EndMark.Fixed -> ApproximateDuration.Time(durationMs = lastSegmentEnding.offsetMs - firstSegmentStartMs)
            }
        }

    // Unspecified only when no original segment has a known duration; unknown ones count as 0 otherwise
    val totalDurationMs: ApproximateDuration
        get() = if (originalSegments.all { val duration = it.duration; duration is ApproximateDuration.Unspecified}) {
            ApproximateDuration.Unspecified
        } else {
            val totalMs = originalSegments.sumOf {
                when (val duration = it.duration) {
                    is ApproximateDuration.Time -> duration.durationMs
                    ApproximateDuration.Unspecified -> 0
                }
            }
            ApproximateDuration.Time(totalMs)
        }

    /**
     * The end mark of the last original segment, which is Open when the list is empty.
     */
    val lastSegmentEnd: EndMark
        get() = originalSegments.lastOrNull()?.endMs ?: EndMark.Open

    /**
     * Start of the first original segment, which is 0 when the list is empty.
     */
    val firstSegmentStartMs: Int
        get() = originalSegments.firstOrNull()?.startMs ?: 0
}
