package app.audio.telnetro.util

import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

/**
 * Orders timeline positions by segment, then by offset within the segment.
 */
object PositionComparator : Comparator<SyncMediaTimelinePositionData> {
    override fun compare(a: SyncMediaTimelinePositionData, b: SyncMediaTimelinePositionData): Int =
        compareValuesBy(a, b, { it.segmentIndex }, { it.offsetWithinSegmentMs })
}
