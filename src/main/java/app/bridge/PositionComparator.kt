/*
 * Orders two timeline positions by segment index first and then by offset within the segment,
 * returning -1, 0 or 1.
 */
package app.bridge

import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

fun SyncMediaTimelinePositionData.comparePositions(other: SyncMediaTimelinePositionData): Int {
    if (segmentIndex < other.segmentIndex) return -1
    if (segmentIndex == other.segmentIndex && offsetWithinSegmentMs < other.offsetWithinSegmentMs) return -1
    if (segmentIndex == other.segmentIndex && offsetWithinSegmentMs == other.offsetWithinSegmentMs) return 0
    // Reached when the segment index is larger, or when it is equal and the offset is larger.
    return 1
}
