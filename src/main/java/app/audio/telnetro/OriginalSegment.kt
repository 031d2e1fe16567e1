package app.audio.telnetro

/**
 * Represents a segment of the original audio timeline.
 *
 * @property originalSegmentIndex The index of the original segment within the audio timeline.
 * @property startMs The start time of the segment in milliseconds.
 * @property endMs The end time of the segment in milliseconds.
 * @property playToEndOfFile Whether the segment should play to the end of the file.
 * @property approximateDurationMs The approximate duration of the segment in milliseconds.
 */
data class OriginalSegment(
    val originalSegmentIndex: Int,
    var startMs: Int,
    var endMs: EndMark,
    val playToEndOfFile: Boolean,
    val approximateDurationMs: Int,
) {
    /**
     * Gets the duration of the segment.
     *
     * @return The approximate duration of the segment, or [ApproximateDuration.Unspecified] if the end time is not specified.
     */
    val duration: ApproximateDuration get() = when (val endMark = endMs) {
        is EndMark.Fixed -> ApproximateDuration.Time(endMark.offsetMs - startMs)
        is EndMark.Open -> ApproximateDuration.Unspecified
    }
}
