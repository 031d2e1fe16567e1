package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.SyncMediaRangeEngineEventData

/** Playback range events of a sync media player. */
interface OnSyncMediaRangeEventListener {

    fun onRangeEndReached(event: SyncMediaRangeEngineEventData)

    fun onRangeRemoved(event: SyncMediaRangeEngineEventData)
}
