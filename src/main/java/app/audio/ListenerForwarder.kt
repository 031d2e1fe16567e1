/*
 * Relays sync-media engine callbacks to every listener in `player.eventListeners`, in list order,
 * and drops the segment-active and segment-finished events. The reader-view synchronization
 * callback is handled differently: it stores the visible timeline end on `player` and may send a
 * pause command through `player.seekStateSender.mediaController`. The forwarder keeps no state of
 * its own, so each callback reads the player's current listener list and fields at the moment it
 * runs.
 */
package app.audio

import com.telnetro.readingsystem.audio.OnMediaPlayerEventListener
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationWaitBehavior
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData
import com.telnetro.readingsystem.listener.OnSyncMediaPlayerEventListener
import timeline.PositionComparator

class ListenerForwarder(val player: ReaderPublicationResponse) : OnSyncMediaPlayerEventListener {
  override fun onEndReached() {
    player.eventListeners.forEach { listener ->
      listener.onEndReached()
    }
  }

  override fun onError(event: SyncMediaErrorEngineEventData) {
    player.eventListeners.forEach { listener ->
      listener.onError(event)
    }
  }

  override fun onPaused() {
    player.eventListeners.forEach { listener ->
      listener.onPaused()
    }
  }

  override fun onPlay() {
    player.eventListeners.forEach { listener ->
      listener.onPlay()
    }
  }

  override fun onReaderViewSynchronizationStateChanged(
    state: SyncMediaReaderViewSynchronizationStateData,
  ) {
    val visibleTimelineEnd = state.visibleTimelineRange.end
    // This is written on every callback, including when the end is null, so the player always
    // holds the most recent visible end.
    player.visibleTimelineEnd = visibleTimelineEnd
    val pausedPosition = player.pausePosition

    // A pause is sent only when all of these hold: the wait behavior is WAIT_OUTSIDE_VISIBLE, both
    // positions are known, and the pause position compares at or after the visible end. A compare
    // result of zero counts, so a pause position exactly at the visible end also pauses.
    if (player.syncMediaPlayer.readerViewSynchronizationWaitBehavior ==
      SyncMediaReaderViewSynchronizationWaitBehavior.WAIT_OUTSIDE_VISIBLE &&
      visibleTimelineEnd != null && pausedPosition != null && PositionComparator.compare(
        pausedPosition,
        visibleTimelineEnd,
      ) >= 0
    ) {
      // The pause command carries no parameters, and this path does not notify the listeners
      // itself.
      player.seekStateSender.mediaController.sendCommand(
        "COM_TELNETRO_COMMAND_PERFORM_PAUSE",
        null,
        null
      )
    }
  }

  override fun onReady() {
    player.eventListeners.forEach { listener ->
      listener.onReady()
    }
  }

  override fun onSeeked(event: SyncMediaEngineEventData) {
    player.eventListeners.forEach { listener ->
      listener.onSeeked(event)
    }
  }

  override fun onSeeking(event: SyncMediaEngineEventData) {
    player.eventListeners.forEach { listener ->
      listener.onSeeking(event)
    }
  }

  override fun onSegmentActive(event: SyncMediaSegmentActiveEngineEventData) {
    // Nothing to do
  }

  override fun onSegmentDurationChanged(event: SyncMediaSegmentDurationChangedEngineEventData) {
    player.eventListeners.forEach { listener ->
      listener.onSegmentDurationChanged(event)
    }
  }

  override fun onSegmentFinished(event: SyncMediaEngineEventData) {
    // Nothing to do
  }

  override fun onTimelinePositionChanged(
    timelinePositionData: SyncMediaTimelinePositionData,
    approximateElapsedTimeMs: Int,
  ) {
    player.eventListeners.forEach { listener ->
      listener.onTimelinePositionChanged(timelinePositionData, approximateElapsedTimeMs)
    }
  }

  override fun onWaiting(event: SyncMediaWaitingEngineEventData) {
    player.eventListeners.forEach { listener ->
      listener.onWaiting(event)
    }
  }
}
