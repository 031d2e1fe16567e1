/*
 * Connects native sync media players with the web client's timeline over the sync media timeline
 * channel. Each suspend method sends one request through the messenger, suspends until the reply
 * arrives, and casts it to the matching response type, throwing if another type comes back.
 * Notifications travel the other way, routed through the interactor to the player whose id they
 * carry. Lookups and notifications find no player until an interactor is set.
 */
package app.bridge.channel

import locator.SimpleLocatorData
import app.reader.bridge.ManagedSyncMediaPlayer
import bridge.BridgeComponent
import bridge.SyncMediaInteractor
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.nativebridge.message.readingsystemengine.SyncMediaDurationChangeData
import com.telnetro.nativebridge.message.syncmedia.SyncMediaIncomingNotification
import com.telnetro.nativebridge.message.syncmedia.SyncMediaIncomingResponse
import com.telnetro.nativebridge.message.syncmedia.SyncMediaOutgoingRequest
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData

/**
 * Sends requests to the web client over the sync media timeline channel.
 * */
class SyncMediaChannel() : BridgeComponent() {

  /**
   * Null until it is assigned directly or by registerInteractor; a later assignment replaces the
   * earlier interactor.
   */
  var interactor: SyncMediaInteractor? = null
  override val channelId = NativeBridgeChannelId.SYNC_MEDIA_TIMELINE


  /**
   * The asset id serves as the player id; returns null when no interactor is set or it knows no
   * such player.
   */
  fun findTimelineItem(assetId: Int): ManagedSyncMediaPlayer? {
    return this.interactor?.findPlayer(assetId)
  }

  /**
   * Turns a locator into a range on the asset's timeline; the asset id is sent as the timeline id.
   */
  suspend fun fetchTimelineRange(assetId: Int, locatorData: SimpleLocatorData): SyncMediaTimelineRangeData {
    val result = messenger().sendRequest(
      SyncMediaOutgoingRequest.FetchTimelineRange(
        timelineId = assetId,
        locator = locatorData
      ), channelId).await()

    return (result as SyncMediaIncomingResponse.FetchTimelineRange).timelineRangeData

  }

  /**
   * Turns a web client location into a position on the same timeline.
   */
  suspend fun fetchTimelinePosition(assetId: Int, locatorData: WebClientLocation): SyncMediaTimelinePositionData {
    val result = messenger().sendRequest(
      SyncMediaOutgoingRequest.FetchTimelinePosition(
        timelineId = assetId,
        location = locatorData
      ), channelId).await()

    return (result as SyncMediaIncomingResponse.FetchTimelinePosition).timelinePositionData
  }

  /**
   * Inverse of fetchTimelinePosition: turns a timeline position back into a locator.
   */
  suspend fun fetchLocator(assetId: Int, timelinePositionData: SyncMediaTimelinePositionData): SimpleLocatorData {
    val result = messenger().sendRequest(
      SyncMediaOutgoingRequest.FetchLocator(
        timelineId = assetId,
        timelinePositionData = timelinePositionData
      ), channelId).await()

    return (result as SyncMediaIncomingResponse.FetchLocator).locator
  }

  suspend fun setInitialState(
    playerId: Int,
    pausedStateCounter: Int,
    paused: Boolean,
    ready: Boolean,
    timelinePosition: SyncMediaTimelinePositionData,
    durationChanges: List<SyncMediaDurationChangeData>
  ): SyncMediaIncomingResponse.SetInitialState {
    // The request sends the message's own fields, and the web client's reply (seek state id,
    // elapsed time) is returned.
    val result = messenger().sendRequest(
      SyncMediaOutgoingRequest.SetInitialState(
        playerId = playerId,
        pausedStateCounter = pausedStateCounter,
        paused = paused,
        ready = ready,
        timelinePosition = timelinePosition,
        durationChanges = durationChanges
      ), channelId).await()

    // Unlike the fetch methods, this returns the whole response rather than one field of it.
    return result as SyncMediaIncomingResponse.SetInitialState
  }

  fun registerInteractor(interactor: SyncMediaInteractor) {
    this.interactor = interactor
  }

  /** Events of a web player go to the native player of the same id; events for an unknown player are dropped. */
  fun handleNotification(notification: SyncMediaIncomingNotification) {
    interactor?.findPlayer(notification.playerId)?.handleNotification(notification)
  }

  /** The channel a player's commands go out on. */
  fun currentChannelId() = channelId
}
