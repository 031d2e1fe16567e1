package com.quasadex.bookshelf.bookcontents

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaPlaybackRangeOptions
import com.telnetro.readingsystem.base.SyncMediaRangeSeekBehavior
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData

/**
 * Plays only the sync-media segment that holds the selected text.
 */
internal class OnEpubTextWordClickedCoroutine(
    private val model: EpubBookContentsViewModel,
    private val event: SelectionChangedEngineEventData
) {

    suspend fun run() {
        // Does nothing until the sync-media timeline exists.
        val timeline = model.syncMediaTimeline ?: return
        val positionResult =
            timeline.fetchTimelinePosition(
                position = event.locator!!
            )

        if (positionResult is TelnetroResult.Success) {
            val timelinePosition = positionResult.data
            // The segment is looked up by index in the timeline's segment list.
            val timelineSegment = model.syncMediaTimeline?.segments?.get(timelinePosition.segmentIndex)
            model.playerLive.value?.setPlaybackRange(
                SyncMediaTimelineRangeData(
                    startPosition = SyncMediaTimelinePositionData(
                        segmentIndex = timelinePosition.segmentIndex,
                        timeMs = 0
                    ),
                    endPosition = SyncMediaTimelinePositionData(
                        segmentIndex = timelinePosition.segmentIndex,
                        timeMs = timelineSegment?.approximateDurationMs ?: 0
                    )
                ),
                SyncMediaPlaybackRangeOptions(
                    shouldSeekMediaEnd = false,
                    shouldPlayAChapter = true,
                    rangeSeekBehavior = SyncMediaRangeSeekBehavior.REMOVE_IF_OUTSIDE_RANGE
                )
            )
            // If no player has been posted yet, neither the range nor play is applied.
            model.playerLive.value?.play()
        }
        if (positionResult is TelnetroResult.Error) {
            model.reportError(positionResult.exception, requiresFallback = false)
        }
    }

}
