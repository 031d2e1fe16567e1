package position

import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

/** Orders positions on a sync media timeline: by segment, then by offset within the segment. */
object PositionComparator : Comparator<SyncMediaTimelinePositionData> {
    override fun compare(a: SyncMediaTimelinePositionData, b: SyncMediaTimelinePositionData): Int =
        compareValuesBy(a, b, { it.segmentIndex }, { it.offsetWithinSegmentMs })
}
