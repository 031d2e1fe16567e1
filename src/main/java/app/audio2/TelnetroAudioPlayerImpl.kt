/*
 * Implements TelnetroAudioPlayer on top of the backend returned by NativeAudioPlayer.getInstance.
 * Callers run connect first: it connects the backend, syncs it, requires the configured timeline
 * to be a BaseAudioTimeline, normalizes the session timeline mode against the timeline's end
 * position and configures the backend. Two flags, initializing and _destroyed, gate the listener,
 * setter, playback and command methods, which return silently while either is set. Read-only
 * properties are not gated and read straight from the backend's audio player delegate. destroy and
 * reload change backend state directly: the browser connection, connected flag, callbacks, queue
 * and ready state.
 */
package app.audio2

import android.content.Context
import android.net.Uri
import app.audio.telnetro.BaseAudioTimeline
import app.audio.telnetro.MediaSessionAdapter
import app.audio.telnetro.TimelineModes
import app.session.SeekStateSenderHolder
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.AudioTimeline
import com.telnetro.readingsystem.audio.TelnetroAudioPlayer
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerConfig
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerException
import com.telnetro.readingsystem.audio.TelnetroMediaCommands
import com.telnetro.readingsystem.audio.TelnetroMediaSession
import com.telnetro.readingsystem.audio.TelnetroMediaSessionMetadata
import com.telnetro.readingsystem.audio.OnMediaPlayerEventListener
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.exception.TelnetroPlayerAlreadyInitializingException
import com.telnetro.readingsystem.exception.TelnetroPlayerDestroyedException
import com.telnetro.readingsystem.exception.PlaybackServiceConnectionFailedException
import com.telnetro.readingsystem.exception.toTelnetroException
import kotlinx.coroutines.flow.first

class TelnetroAudioPlayerImpl (
    context: Context,
    private val config: TelnetroAudioPlayerConfig,
    private val resourceProvider: ResourceProvider,
) : TelnetroAudioPlayer {

    /**
     * Backend through which every playback property and command of this class passes.
     */
    private val backend = NativeAudioPlayer.getInstance(context)
    override val audioTimeline: AudioTimeline = config.audioTimeline
    override val mediaSession: TelnetroMediaSession = MediaSessionAdapter(this)

    /**
     * True only while connect or reload runs; calls made during that time are dropped, not queued.
     */
    private var initializing: Boolean = false
    /**
     * Set once by destroy and never cleared, so a destroyed instance rejects connect and ignores
     * gated calls for good.
     */
    private var _destroyed: Boolean = false

    suspend fun connect(): TelnetroResult<Unit> {
        // The destroyed check comes first, so a destroyed instance reports destroyed even while a
        // connect is still running.
        if (_destroyed) return TelnetroResult.Error(TelnetroPlayerDestroyedException())
        if (initializing) return TelnetroResult.Error(TelnetroPlayerAlreadyInitializingException())
        // Set before the first suspension point, so a second connect started meanwhile fails with
        // the already-initializing error.
        initializing = true
        try {
            val ok = backend.connect()
            if (!ok) return TelnetroResult.Error(PlaybackServiceConnectionFailedException())
            backend.syncWithPlayer(null)

            // Only a BaseAudioTimeline exposes the inner timeline whose end position is needed;
            // any other AudioTimeline yields InvalidAudioTimelineImplementation before the backend
            // is configured.
            val inner = (config.audioTimeline as? BaseAudioTimeline)?.timeline
                ?: return TelnetroResult.Error(TelnetroAudioPlayerException.InvalidAudioTimelineImplementation())
            val endPosition = inner.endPosition()
            // Only failures while configuring the session are turned into error results
            return try {
                // The backend receives the mode returned here, derived from the configured mode
                // and the end position, not the configured mode itself.
                val mode = TimelineModes.normalizeTimelineMode(
                    config.mediaSessionTimelineMode,
                    endPosition,
                )
                backend.configure(
                    resourceProvider = resourceProvider,
                    audioTimeline = config.audioTimeline,
                    mediaSessionMetadata = config.mediaSessionMetadata,
                    mediaCommands = config.mediaCommands,
                    mediaSessionTimelineMode = mode,
                )
                TelnetroResult.Success(Unit)
            } catch (e: TelnetroAudioPlayerException.UnorderedSectionStartPositions) {
                TelnetroResult.Error(e)
            } catch (e: Exception) {
                TelnetroResult.Error(e.toTelnetroException())
            }
        } finally {
            // Runs after every return inside the try, including the early error returns, so a
            // failed connect can be retried.
            initializing = false
        }
    }

    override val destroyed: Boolean get() = _destroyed

    override fun addOnMediaPlayerEventListener(listener: OnMediaPlayerEventListener) {
        // Listener changes made during connect or reload, or after destroy, are silently ignored.
        if (_destroyed || initializing) return
        backend.callbacks.add(listener)
    }

    override fun destroy() {
        if (_destroyed) return
        // Set before teardown, so a repeated destroy returns at once instead of repeating the
        // disconnect and command.
        _destroyed = true
        // Disconnect browser and reset state
        val mediaBrowser = backend.mediaBrowser
        mediaBrowser.disconnect()
        backend.connected = false
        // Stop and clear queue via command
        backend.mediaController.mediaController.sendCommand(
            "COM_TELNETRO_COMMAND_STOP_AND_CLEAR",
            null,
            null,
        )
        // Local callbacks and queue are cleared after the stop command is sent; the delegate is
        // destroyed last.
        backend.callbacks.clear()
        backend.queuedItems.clear()
        backend.audioPlayerDelegate.destroy()
    }

    /**
     * These getters bypass both flags and keep answering during initialization and after destroy.
     */
    override val approximateElapsedTimeMs: Int get() = backend.audioPlayerDelegate.approximateElapsedTimeMs
    override val atEnd: Boolean get() = backend.audioPlayerDelegate.atEnd
    override val atStart: Boolean get() = backend.audioPlayerDelegate.atStart
    override val buffering: Boolean get() = backend.audioPlayerDelegate.buffering

    /**
     * Reading always works; writes are dropped while initializing or destroyed, as with
     * playbackRate and volume.
     */
    override var muted: Boolean
        get() = backend.audioPlayerDelegate.muted
        set(value) {
            if (_destroyed || initializing) return
            backend.audioPlayerDelegate.muted = value
        }

    override val paused: Boolean get() = backend.audioPlayerDelegate.paused

    override var playbackRate: Double
        get() = backend.audioPlayerDelegate.playbackRate
        set(value) {
            if (_destroyed || initializing) return
            backend.audioPlayerDelegate.playbackRate = value
        }

    override val ready: Boolean get() = backend.audioPlayerDelegate.ready
    override val seeking: Boolean get() = backend.audioPlayerDelegate.seeking
    override val timelinePosition: SyncMediaTimelinePositionData get() = backend.audioPlayerDelegate.timelinePosition
    override val totalDurationMs: Int get() = backend.audioPlayerDelegate.totalDurationMs

    override var volume: Double
        get() = backend.audioPlayerDelegate.volume
        set(value) {
            if (_destroyed || initializing) return
            backend.audioPlayerDelegate.volume = value
        }

    override val waitingForReaderViewSynchronization: Boolean
        get() = backend.audioPlayerDelegate.waitingForReaderViewSynchronization

    override fun pause() {
        if (_destroyed || initializing) return
        backend.audioPlayerDelegate.pause()
    }

    override fun play() {
        if (_destroyed || initializing) return
        // When the backend reports playback suppressed, play does nothing and signals no error.
        if (!backend.playbackSuppressed) backend.audioPlayerDelegate.play()
    }

    override suspend fun reload() {
        if (_destroyed || initializing) return
        // Captured before the reload so the position can be restored; for example, 42000 ms
        // elapsed leads to a seek to 42000 once the source is ready again.
        val prevApprox = approximateElapsedTimeMs
        initializing = true
        try {
            // With no transport controls the reload is skipped, and the finally block still clears
            // initializing.
            val transportControls = backend.mediaController.mediaController.transportControls ?: return
            // Cleared before the request so the wait below cannot finish on the old true value.
            backend.readyState.value = false
            // Ask the playback service to load the source again via transport controls
            transportControls.a(
                Uri.Builder().scheme("app").authority("telnetro.com").build(),
                null,
            )
            // Wait until readyState becomes true again
            backend.readyState.first { it }
            // The delegate is called directly because the public seek would be dropped while
            // initializing is still true.
            backend.audioPlayerDelegate.seekToApproximateTimeMs(prevApprox)
        } finally {
            initializing = false
        }
    }

    override fun removeOnMediaPlayerEventListener(listener: OnMediaPlayerEventListener) {
        if (_destroyed || initializing) return
        backend.callbacks.remove(listener)
    }

    override fun seekToApproximateTimeMs(timeMs: Int) {
        // Seeks requested during connect or reload, or after destroy, are lost rather than applied
        // later.
        if (_destroyed || initializing) return
        backend.audioPlayerDelegate.seekToApproximateTimeMs(timeMs)
    }

    override fun seekToNextSegment() {
        if (_destroyed || initializing) return
        backend.audioPlayerDelegate.seekToNextSegment()
    }

    override fun seekToPreviousSegment() {
        if (_destroyed || initializing) return
        backend.audioPlayerDelegate.seekToPreviousSegment()
    }

    override fun seekToTimelinePosition(position: SyncMediaTimelinePositionData) {
        if (_destroyed || initializing) return
        backend.audioPlayerDelegate.seekToTimelinePosition(position)
    }

    override fun setMediaCommands(mediaCommands: TelnetroMediaCommands) {
        if (_destroyed || initializing) return
        // The commands are stored in the holder first, then the force-update command, which
        // carries no arguments, is sent to the media controller.
        SeekStateSenderHolder.mediaCommands = mediaCommands
        backend.mediaController.mediaController.sendCommand("COMMAND_FORCE_UPDATE_TELNETRO_MEDIA_SESSION", null, null)
    }

    override fun setMediaSessionMetadata(mediaSessionMetadata: TelnetroMediaSessionMetadata) {
        if (_destroyed || initializing) return
        // The metadata is stored in the holder before the force-update command is sent, in the
        // same order as setMediaCommands.
        SeekStateSenderHolder.mediaSessionMetadata = mediaSessionMetadata
        backend.mediaController.mediaController.sendCommand("COMMAND_FORCE_UPDATE_TELNETRO_MEDIA_SESSION", null, null)
    }
}
