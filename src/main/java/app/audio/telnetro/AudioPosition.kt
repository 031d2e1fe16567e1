package app.audio.telnetro

/**
 * A position on the playback timeline: a playback segment and an offset within it.
 */
data class AudioPosition(val segmentIndex: Int, val offsetWithinSegmentMs: Int)
