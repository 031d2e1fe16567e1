/*
 * Callback contract for media player events: timeline position updates, play and pause, seek start
 * and end, waiting, errors, end reached, readiness and segment duration changes.
 */
package com.telnetro.readingsystem.audio

import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData

interface OnMediaPlayerEventListener {
    /**
     * Delivers the new timeline position with an elapsed time in milliseconds that is only
     * approximate.
     */
    fun onTimelinePositionChanged(
        timelinePositionData: SyncMediaTimelinePositionData,
        approximateElapsedTimeMs: Int,
    )

    fun onPlay()

    fun onPaused()

    fun onSeeking(event: SyncMediaEngineEventData)

    fun onSeeked(event: SyncMediaEngineEventData)

    fun onWaiting(event: SyncMediaWaitingEngineEventData)

    fun onError(event: SyncMediaErrorEngineEventData)

    fun onEndReached()

    fun onReady()

    fun onSegmentDurationChanged(event: SyncMediaSegmentDurationChangedEngineEventData)
}
