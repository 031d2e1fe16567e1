/*
 * Ignores its cause; each call passes the stored listener to the player's r and then calls the
 * player's a.
 */
package app.audio2

import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.Lambda

internal class ReleaseOnError(
    private val audioPlayer: ExoPlayer,
    private val listener: DurationPlayerListener
) : Lambda<Unit>(1), (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        this@ReleaseOnError.audioPlayer.r(this@ReleaseOnError.listener)
        this@ReleaseOnError.audioPlayer.a()
    }
}
