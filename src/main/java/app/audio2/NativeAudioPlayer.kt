/*
 * Keeps one process-wide player that connects to a media browser service and drives playback
 * through a delegate that wraps the session's media controller. connect() must succeed before
 * configure() or syncWithPlayer() run, because the controller and delegate fields are set only
 * inside its connected action. configure() writes the timeline, resources, metadata, commands and
 * mode into the shared MediaSessionState, then asks the controller to play from a fixed URI. It
 * then suspends until readyState becomes true. syncWithPlayer() swaps in a new delegate seeded
 * from another player's state, and a license-state subscription pauses playback while a license
 * message is shown.
 */
package app.audio2

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import app.audio.telnetro.BaseAudioTimeline
import app.audio.telnetro.SeekStateSender
import app.audio.telnetro.SyncMediaAudioTimeline
import app.audio.preload.MediaSessionState
import app.audio.AudioPlayerDelegate
import app.audio.SyncMediaPlayer2
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.AudioTimeline
import com.telnetro.readingsystem.audio.TelnetroMediaCommands
import com.telnetro.readingsystem.audio.TelnetroMediaSessionMetadata
import com.telnetro.readingsystem.audio.MediaSessionTimelineMode
import com.telnetro.readingsystem.audio.service.TelnetroMediaBrowserService
import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import license.LicenseManager
import state.LicenseStateEvent
import state.LicenseStateFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class NativeAudioPlayer(private val context: Context) : CoroutineScope {

  /**
   * Code launched on this scope runs on the main dispatcher.
   */
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main

  companion object {
    private var instance: NativeAudioPlayer? = null

    fun getInstance(context: Context): NativeAudioPlayer {
      // Only the first call creates the instance, and it stores that call's application context;
      // the context passed on later calls is ignored.
      return instance ?: NativeAudioPlayer(context.applicationContext).also { instance = it }
    }
  }

  data class AudioRendererState(var buffering: Boolean, var timelinePosition: SyncMediaTimelinePositionData) {
    /**
     * Starts with buffering set to true; rendererState below is built this way, so syncWithPlayer
     * reads buffering as true unless something changes it.
     */
    constructor(timelinePosition: SyncMediaTimelinePositionData) : this(true, timelinePosition)
  }

  // Resumes the pending connect() call once and runs the setup action on success
  class MediaConnectionCallback(
      private var continuation: Continuation<Boolean>?,
      private var connectedAction: (() -> Unit)?
  ) : MediaBrowserCompat.ConnectionCallback() {
    /**
     * The connected action runs before resume, so connect() returns only after the controller and
     * delegate exist. Clearing both fields keeps a later callback from resuming the continuation a
     * second time, which would throw.
     */
    override fun onConnected() {
      connectedAction?.invoke()
      continuation?.resume(true)
      connectedAction = null
      continuation = null
    }

    /**
     * This resumes false only while connect() is still pending; after a success the continuation
     * is already null and nothing happens.
     */
    override fun onConnectionSuspended() {
      continuation?.resume(false)
      connectedAction = null
      continuation = null
    }

    override fun onConnectionFailed() {
      continuation?.resume(false)
      connectedAction = null
      continuation = null
    }
  }

  private var connected: Boolean = false

  private lateinit var mediaBrowser: MediaBrowserCompat
  private lateinit var mediaController: SeekStateSender
  private var timeline: SyncMediaAudioTimeline? = null

  private var timelineRange: SyncMediaTimelineRangeData? = null

  private var buffering = false
  private var rendererState = AudioRendererState(SyncMediaTimelinePositionData(0, 0))
  private val callbacks: MutableList<Any> = mutableListOf()
  private val queuedItems: MutableList<Any> = mutableListOf()

  private val readyState = MutableStateFlow<Boolean>(false)

  private val pendingCommands = mutableListOf<Any>()

  private lateinit var audioPlayerDelegate: AudioPlayerDelegate
  private val sessionHelper = LicenseManager.instance(context)

  init {
    // Records this player's creation time as a marker in the shared MediaSessionState.
    MediaSessionState.Markers.add(object : MediaSessionState.Marker {
      val createdAt = System.currentTimeMillis()
    })

    // Collect changes in buffering state
    CoroutineScope(Dispatchers.Main).launch {
      // The buffering flag mirrors showLicenseMessage, and syncWithPlayer checks it before it
      // resumes play.
      LicenseStateFlow.subscribe<LicenseStateEvent> {
        buffering = it.showLicenseMessage
        if (buffering) {
          audioPlayerDelegate.pause()
        }
      }
    }
  }

  suspend fun configure(
      resourceProvider: ResourceProvider,
      timeline: AudioTimeline?,
      metadata: TelnetroMediaSessionMetadata?,
      commands: TelnetroMediaCommands?,
      timelineMode: MediaSessionTimelineMode
  ) {
    // The flag is reset so the wait at the end ends only after a new true value, not a stale one
    // from an earlier configure.
    readyState.value = false

    pendingCommands.clear()
    // The timeline must be a BaseAudioTimeline; a null value or any other type throws at this
    // cast.
    val timeline = (timeline as BaseAudioTimeline).timeline
    MediaSessionState.timeline = timeline
    (audioPlayerDelegate as? SyncMediaPlayer2)?.let {
      // A delegate that already exists gets the new timeline, and its current position is mapped
      // into a requested audio position.
      it.timeline = timeline
      timeline?.let { state ->
        it.requestedPosition = state.toAudioPosition(it.timelinePosition)
      }
    }
    this.timeline = timeline
    MediaSessionState.resourceProvider = resourceProvider
    MediaSessionState.metadata = metadata
    MediaSessionState.commands = commands
    MediaSessionState.timelineMode = timelineMode

    // The URI has only a scheme and an authority. The request goes through the controller's
    // transport controls to the connected session.
    val localContentUri = Uri.Builder().scheme("app").authority("telnetro.com").build()
    mediaController.controller.transportControls?.playFromUri(localContentUri, null)

    // Wait until player is ready
    readyState.first { it }
  }


  suspend fun connect(): Boolean {
    // A successful connection is cached, so repeated calls return without reconnecting.
    if (connected) {
      return true
    }

    // The value stored is whatever the callback resumes with. A false result leaves connected
    // false, so a later call tries again.
    connected =
      suspendCoroutine { cont ->
        val mediaConnectionCallbacks =
          MediaConnectionCallback(cont) {
            mediaController = SeekStateSender(MediaControllerCompat(context, mediaBrowser.sessionToken))
            audioPlayerDelegate =
              SyncMediaPlayer2(mediaController, callbacks, SyncMediaPlayer2.InitialState.DEFAULT)
                .also {
                  it.timeline = timeline
                  timeline?.let { state ->
                    it.requestedPosition = state.toAudioPosition(it.timelinePosition)
                  }
                }
          }

        // mediaBrowser is assigned before connect() so that the connected action can read its
        // sessionToken.
        mediaBrowser =
          MediaBrowserCompat(
              context,
              ComponentName(context, TelnetroMediaBrowserService::class.java),
              mediaConnectionCallbacks,
              null
          )
        mediaBrowser.connect()
      }

    return connected
  }


  /**
   * The old delegate is released first. connect() must have succeeded, or the lateinit fields
   * throw.
   */
  fun syncWithPlayer(player: SyncMediaPlayer?) {
    // Reload audio player with settings from the current audio player
    audioPlayerDelegate.release()
    if (player != null) {
      // Seeking carries over only when the player is not waiting for view synchronization. The
      // position comes from rendererState, not from the player.
      val initialState =
        SyncMediaPlayer2.InitialState(
          paused = player.paused,
          seeking = player.seeking && !player.waitingForViewSynchronization,
          ready = player.ready,
          timelinePosition = rendererState.timelinePosition,
          timelineDurationMs = player.timeline.approximateDurationMs,
          elapsedTimeMs = player.approximateElapsedTimeMs,
          atEnd = player.atEnd,
          playbackRate = player.playbackRate,
          volume = player.volume,
          muted = player.muted
        )

      val delegate =
          SyncMediaPlayer2(mediaController, callbacks, initialState)
              .also {
                it.timeline = timeline
                timeline?.let { state ->
                  it.requestedPosition = state.toAudioPosition(it.timelinePosition)
                }
              }
      audioPlayerDelegate = delegate
      // The buffering state is pushed only when the player's readiness disagrees with it. For
      // example, if player.ready is true (not buffering) but rendererState.buffering is true,
      // updateBuffering(-1, true) is sent.
      if (!player.ready != rendererState.buffering) {
        delegate.updateBuffering(-1, rendererState.buffering)
      }

      // A paused player stays paused. Otherwise play resumes only while no license message has set
      // buffering.
      if (player.paused) {
        audioPlayerDelegate.pause()
      } else if (!buffering) {
        audioPlayerDelegate.play()
      }

    } else {
      // With no player to copy, a fresh delegate starts from the default state.
      audioPlayerDelegate =
          SyncMediaPlayer2(mediaController, callbacks, SyncMediaPlayer2.InitialState.DEFAULT)
              .also {
                it.timeline = timeline
                timeline?.let { state ->
                  it.requestedPosition = state.toAudioPosition(it.timelinePosition)
                }
              }
    }
  }
}
