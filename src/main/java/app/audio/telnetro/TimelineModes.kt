package app.audio.telnetro

import app.audio.telnetro.util.PositionComparator
import p9.LogcatLogger
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerException
import com.telnetro.readingsystem.audio.MediaSessionTimelineMode
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData
import kotlin.NoWhenBranchMatchedException

internal object TimelineModes {
    /**
     * Normalizes the provided timeline mode, ensuring its validity and correcting it if necessary.
     *
     * @param timelineMode The timeline mode to be normalized.
     * @param endOfTimelinePosition The position of the end of the timeline.
     * @return The normalized timeline mode.
     * @throws TelnetroAudioPlayerException.UnorderedSectionStartPositions If the section start positions are not ordered.
     */
    @Throws(TelnetroAudioPlayerException.UnorderedSectionStartPositions::class)
    fun normalizeTimelineMode(
        timelineMode: MediaSessionTimelineMode,
        endOfTimelinePosition: SyncMediaTimelinePositionData,
    ): MediaSessionTimelineMode {
        val logger = LogcatLogger

        // Handle FullTimeline mode
        if (timelineMode == MediaSessionTimelineMode.FullTimeline) {
            return timelineMode
        }

        // Handle Sections mode
        if (timelineMode is MediaSessionTimelineMode.Sections) {
            // Validate that section start positions are in order
            for ((a, b) in timelineMode.sectionStartPositions.zipWithNext()) {
                // Sorted order is required by buildTimelineRanges, which pairs each start with the
                // next one.
                if (PositionComparator.compare(a, b) > 0) {
                    throw TelnetroAudioPlayerException.UnorderedSectionStartPositions(
                        "The list of section start positions is not ordered!"
                    )
                }
            }

            val sectionStartPositions = ArrayList<SyncMediaTimelinePositionData>()
            for (startPosition in timelineMode.sectionStartPositions) {
                // The first position is always kept
                if (sectionStartPositions.isNotEmpty()) {
                    // Only adjacent duplicates are checked, which is enough because the list was
                    // just proven sorted.
                    if (sectionStartPositions.last() == startPosition) {
                        logger.error(
                            "The list of section start positions contains the duplicated item" +
                                    " (${startPosition.segmentIndex}, ${startPosition.offsetWithinSegmentMs})" +
                                    " which will be removed."
                        )
                        continue
                    }

                    // Validate that the section start position is not beyond the end of the timeline
                    if (PositionComparator.compare(startPosition, endOfTimelinePosition) >= 0) {
                        logger.error(
                            "The item (${startPosition.segmentIndex}, ${startPosition.offsetWithinSegmentMs})" +
                                    " is beyond end of the timeline and will be removed."
                        )
                        continue
                    }
                }
                sectionStartPositions.add(startPosition)
            }

            // Add the missing position at the start of the timeline
            val startItem = SyncMediaTimelinePositionData(0, 0)
            // Sections must cover the timeline from (0, 0); with an empty input this makes a
            // single section spanning everything.
            if (sectionStartPositions.isEmpty() || sectionStartPositions[0] != startItem) {
                sectionStartPositions.add(0, startItem)
                logger.error(
                    "The position at the start of timeline is missing from the list of section start positions" +
                            " and will be added."
                )
            }

            return MediaSessionTimelineMode.Sections(sectionStartPositions)
        }

        // Any mode other than the two handled kinds is rejected.
        throw NoWhenBranchMatchedException()
    }

    fun buildTimelineRanges(
        sectionStartPositions: List<SyncMediaTimelinePositionData>,
        timelineEnd: SyncMediaTimelinePositionData
    ): List<SyncMediaTimelineRangeData>? {
        // No starts means no sections, signalled by null rather than an empty list.
        if (sectionStartPositions.isEmpty()) {
            return null
        }

        val sectionTimelineRanges = ArrayList<SyncMediaTimelineRangeData>()
        var currentStartPosition = sectionStartPositions.first()
        // Each range ends at the next start; the constructor takes the end first, then the start.
        // Starts A, B, C with end E give A-B, B-C, C-E.
        sectionStartPositions.drop(1).forEach { item ->
            sectionTimelineRanges.add(SyncMediaTimelineRangeData(item, currentStartPosition))
            currentStartPosition = item
        }
        sectionTimelineRanges.add(SyncMediaTimelineRangeData(timelineEnd, sectionStartPositions.last()))
        return sectionTimelineRanges
    }
}
