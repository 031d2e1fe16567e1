/*
 * Resolves a suspended request for a media duration from ExoPlayer callbacks. Each callback first
 * passes this listener to the player's r. The continuation is resumed only while it is still
 * active, so the first outcome wins and any later ones are dropped. When the player yields no
 * positive value, the duration is probed on a separate coroutine through
 * MediaDurationLoader.probeDuration instead.
 */
package app.audio2

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlayer
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.exception.TelnetroException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Z_2
import kotlinx.coroutines.launch
import app.audio.telnetro.MediaDurationLoader

/**
 * resourceUri is both the probe target and the resource named in every error message.
 */
internal class DurationPlayerListener(
    private val player: ExoPlayer,
    private val continuation: CancellableContinuation<TelnetroResult<Int>>,
    private val segmentSource: MediaDurationLoader,
    private val resourceUri: String
) : Player.Listener {

    /**
     * Called when the value returned from [Player.getPlaybackState] changes.
     *
     * @param playbackState One of the [playback states][Player].
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        // State 3 is the ready state, when the timeline is available
        if (playbackState == 3) {
            this.player.r(this@DurationPlayerListener)
            // The value is read from window 0 of the player's timeline, and only a value above
            // zero is accepted as the duration.
            val duration = this.player.h().getWindow(0, Timeline.Window()).d()

            // Example: a value of 3000 resumes the caller with Success(3000), while a value of 0
            // sends the request to the probe below.
            if (duration > 0) {
                if (this.continuation.isActive) {
                    this.continuation.resume(TelnetroResult.Success(duration.toInt()))
                }
            } else {
                // A new scope is created because probeDuration suspends and this callback cannot.
                // The launched job is not tied to the continuation, so its result is dropped if
                // the caller is gone.
                val scope = CoroutineScope(Z_2.b())
                scope.launch {
                    val probedDuration = MediaDurationLoader.probeDuration(
                        this@DurationPlayerListener.segmentSource,
                        this@DurationPlayerListener.resourceUri
                    )
                    // A probe result of zero or less counts as no duration, and the caller gets an
                    // error naming the resource.
                    if (probedDuration > 0) {
                        if (this@DurationPlayerListener.continuation.isActive) {
                            this@DurationPlayerListener.continuation.resume(
                                TelnetroResult.Success(probedDuration)
                            )
                        }
                    } else {
                        if (this@DurationPlayerListener.continuation.isActive) {
                            this@DurationPlayerListener.continuation.resume(
                                TelnetroResult.Error(
                                    TelnetroException(
                                        message = "Unable to get duration for resource at: ${this@DurationPlayerListener.resourceUri}"
                                    )
                                )
                            )
                        }
                    }
                }

            }

        }
    }

    /**
     * Called when an error occurs.
     *
     * @param error The error.
     */
    override fun onPlayerError(error: PlaybackException) {
        // A player error ends the wait with an error that carries the PlaybackException as its
        // throwable.
        this@DurationPlayerListener.player.r(this@DurationPlayerListener)
        if (this@DurationPlayerListener.continuation.isActive) {
            this@DurationPlayerListener.continuation.resume(
                TelnetroResult.Error(
                    TelnetroException(
                        message = "Unable to get duration for resource at: ${this@DurationPlayerListener.resourceUri}",
                        throwable = error
                    )
                )
            )
        }
    }
}
