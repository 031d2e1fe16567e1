/*
 * Extends the media player listener with sync-media callbacks for a segment becoming active, a
 * segment finishing, and a change in the reader view synchronization state; an implementer must
 * provide all three of these.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.audio.OnMediaPlayerEventListener
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData

interface OnSyncMediaPlayerEventListener : OnMediaPlayerEventListener {

    fun onSegmentActive(event: SyncMediaSegmentActiveEngineEventData)

    fun onSegmentFinished(event: SyncMediaEngineEventData)

    fun onReaderViewSynchronizationStateChanged(state: SyncMediaReaderViewSynchronizationStateData)
}
