/*
 * Finds how long an audio resource plays, either asynchronously through an ExoPlayer or
 * synchronously through the platform MediaPlayer. The ExoPlayer path wraps the resource URL in a
 * segment URI, which ResourceDataSource decodes again, and hands the suspended continuation to a
 * DurationPlayerListener that also receives this loader. One player is kept in a field and reused
 * across calls until it is released, so sequential calls share it. The MediaPlayer path reads
 * through ResourceMediaDataSource instead and yields -1 on failure.
 */
package app.audio.telnetro

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.extractor.DefaultExtractorsFactory
import app.audio2.DurationPlayerListener
import app.audio2.ReleaseOnError
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.exception.TelnetroException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class MediaDurationLoader(
    private val resourceProvider: ResourceProvider,
    private val context: Context,
) {
    private val mediaSourceFactory: ProgressiveMediaSource.Factory
    /**
     * Cached across fetchDuration calls and replaced only when it is null or released.
     */
    private var player: ExoPlayer? = null


    /**
     * Reuses the cached player unless it has been released; otherwise it builds one with a 1 s
     * minimum and 50 s maximum buffer, 1 s needed to start or resume, and 64 KiB allocator
     * segments, and stores it back.
     */
    suspend fun fetchDuration(url: String): Any? = suspendCancellableCoroutine { continuation ->
        val player = player?.takeIf { !it.isReleased } ?: ExoPlayer.Builder(context)
            .setAudioAttributes(TimelineAudioDefaults.audioAttributes, false)
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setAllocator(DefaultAllocator(true, 65536))
                    .setBufferDurationsMs(
                        1000,
                        50000,
                        1000,
                        1000
                    )
                    .build()
            )
            .build().also {
                it.B(0)
                it.f(false)
                this.player = it
            }

        // Resumes with a TelnetroResult.Error rather than throwing; the isActive check keeps a
        // cancelled continuation from being resumed.
        if (player.isReleased) {
            if (continuation.isActive) {
                continuation.resume(
                    TelnetroResult.Error(
                        TelnetroException("Unable to get duration for resource at: $url Player already released")
                    )
                )
            }
            return@suspendCancellableCoroutine
        }

        // ResourceDataSource reads the resource URL back from the "audioResUrl" query parameter.
        val segmentUri = Uri.Builder()
            .scheme("app")
            .authority("telnetro.com")
            .appendPath("segment")
            .appendQueryParameter("audioResUrl", url)
            .build()

        val mediaItem = MediaItem.Builder()
            .setUri(segmentUri)
            .setLiveConfiguration(
                MediaItem.LiveConfiguration.Builder()
                    .setMaxPlaybackSpeed(5f)
                    .setMinPlaybackSpeed(0.25f)
                    .build()
            )
            .build()

        val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)
        val listener = DurationPlayerListener(
            exoPlayer = player,
            continuation = continuation,
            durationLoader = this,
            url = url
        )
        // The cancellation handler and the listener are attached before prepare(), so both
        // cancellation and events raised while preparing are seen.
        continuation.invokeOnCancellation(ReleaseOnError(player, listener))
        player.setMediaSource(mediaSource)
        player.addListener(listener)
        player.prepare()
    }

    companion object {
        /**
         * Blocking probe: prepare() reads from the resource on the calling thread. The player is
         * released on both the success and the exception path, and any exception becomes -1.
         */
        fun probeDuration(loader: MediaDurationLoader, url: String): Int {
            val mediaPlayer = MediaPlayer()
            return try {
                val mediaDataSource = ResourceMediaDataSource(
                    resourceProvider = loader.resourceProvider,
                    url = url
                )
                mediaPlayer.setDataSource(mediaDataSource)
                mediaPlayer.prepare()
                val duration = mediaPlayer.duration
                mediaPlayer.release()
                duration
            } catch (_: Exception) {
                mediaPlayer.release()
                -1
            }
        }

        private fun toSourceFactory(dataSource: ResourceDataSource): DataSource = dataSource
    }

    init {
        // Every source created by this factory gets its own ResourceDataSource instance, so
        // sources from it do not share open stream state.
        val sourceFactory = DataSource.Factory { toSourceFactory(ResourceDataSource(resourceProvider)) }
        val extractorsFactory = DefaultExtractorsFactory().apply {
            i(1)
        }
        mediaSourceFactory = ProgressiveMediaSource.Factory(sourceFactory, extractorsFactory)
    }
}
