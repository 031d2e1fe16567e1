package app.audio.telnetro

/**
 * A sync media segment's duration after a split: its earlier approximate duration and its exact one.
 */
data class SegmentDuration(val segmentIndex: Int, val approximateDurationMs: Int, val durationMs: Int)
