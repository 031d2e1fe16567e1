/*
 * Plays the audio for a clicked word by finding its position on the sync media timeline. Playback
 * is limited to the whole segment holding that position, and then play starts. The coroutine
 * returns quietly if there is no timeline, and a lookup failure is reported without setting the
 * error state.
 */
package com.quasadex.bookshelf.bookcontents

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaPlaybackRangeOptions
import com.telnetro.readingsystem.base.SyncMediaRangeSeekBehavior
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData

internal class OnEpubTextWordClickedCoroutine(
    private val model: EpubBookContentsViewModel,
    private val event: SelectionChangedEngineEventData
) {

    suspend fun run() {
        val timeline = model.syncMediaTimeline ?: return
        val positionResult =
            timeline.fetchTimelinePosition(
                locator = event.locator!!
            )

        if (positionResult is TelnetroResult.Success) {
            val timelinePosition = positionResult.data
            // The range covers the whole segment. For segment 4 lasting 3200 ms, playback runs
            // from 0 to 3200 ms of segment 4, and if no duration can be read the end is 0.
            val timelineSegment = model.syncMediaTimeline?.segments?.get(timelinePosition.segmentIndex)
            model.playerStream.value?.setPlaybackRange(
                SyncMediaTimelineRangeData(
                    start = SyncMediaTimelinePositionData(
                        segmentIndex = timelinePosition.segmentIndex,
                        offsetWithinSegmentMs = 0
                    ),
                    end = SyncMediaTimelinePositionData(
                        segmentIndex = timelinePosition.segmentIndex,
                        offsetWithinSegmentMs = timelineSegment?.approximateDurationMs ?: 0
                    )
                ),
                SyncMediaPlaybackRangeOptions(
                    seekBehaviour = SyncMediaRangeSeekBehavior.REMOVE_IF_OUTSIDE_RANGE
                )
            )
            // Both player calls are skipped if no player has been published yet.
            model.playerStream.value?.play()
        }
        if (positionResult is TelnetroResult.Error) {
            model.reportError(positionResult.exception, setErrorState = false)
        }
    }

}
