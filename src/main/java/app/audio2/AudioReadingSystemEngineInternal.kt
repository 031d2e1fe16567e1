/*
 * A singleton that holds engine-wide state: an initialized flag, the app context, and the single
 * current audio player, whose replacement is guarded by a mutex.
 * loadEpubMediaOverlayAudioPublication validates the publication and timeline types and then
 * merges the timeline with fetched navigation into a ReaderAudioPublication. createWpAudioTimeline
 * builds a timeline through an AudioTimelineBuilder. createAudioPlayer destroys any existing
 * player, then connects a new one from the factory. Each entry point reports a failure as a
 * TelnetroResult.Error rather than throwing.
 */
package app.audio2

import android.content.Context
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerException
import com.telnetro.readingsystem.exception.AudioReadingSystemEngineUninitializedException
import com.telnetro.readingsystem.formatadapter.epub.EpubMediaOverlayLoadConfig
import kotlinx.coroutines.sync.Mutex
import license.LicenseManager
import app.audio.publication.ReaderAudioPublication
import reader.EpubReaderPublicationImpl
import reader.SyncMediaTimelineImpl
import app.audio.telnetro.MediaDurationLoader
import app.audio.telnetro.NavigationSyncTimeline

object AudioReadingSystemEngineInternal {
    /**
     * Only loadEpubMediaOverlayAudioPublication reads this flag; while it is false, that method
     * returns the uninitialized error before looking at the config.
     */
    internal var initialized: Boolean = false
    internal var playerConfig: LicenseManager? = null
    /**
     * createWpAudioTimeline checks this instead of initialized and returns the uninitialized error
     * while it is null.
     */
    internal var appContext: Context? = null
    val mutex: Mutex = Mutex()
    /**
     * This is true only inside the locked section of createAudioPlayer.
     */
    internal var creatingPlayer: Boolean = false
    /**
     * A new player is stored here only after its connect succeeds. If connect fails after the old
     * player was destroyed, this stays null.
     */
    internal var audioPlayer: TelnetroAudioPlayerImpl? = null

    /**
     * The checks run in a fixed order, and each failure returns its own Error: engine initialized,
     * publication is EpubReaderPublicationImpl, timeline is SyncMediaTimelineImpl, then resource
     * provider present. Navigation is fetched only after all of them pass.
     */
    suspend fun loadEpubMediaOverlayAudioPublication(
        config: EpubMediaOverlayLoadConfig
    ): TelnetroResult<*> {
        if (!this.initialized) {
            return TelnetroResult.Error(AudioReadingSystemEngineUninitializedException())
        } else {
            val epubReaderPublication = config.epubReaderPublication
            // From here on, the smart cast lets epubReaderPublication be used as the library's
            // concrete type; the timeline check below does the same for timeline.
            if (epubReaderPublication !is EpubReaderPublicationImpl) {
                return TelnetroResult.Error(
                    TelnetroAudioPlayerException.InvalidPublicationImplementation(
                        "The provided EpubReaderPublication implementation was not created by the Telnetro library"
                    )
                )
            } else {
                val timeline = config.timeline
                if (timeline !is SyncMediaTimelineImpl) {
                    return TelnetroResult.Error(
                        TelnetroAudioPlayerException.InvalidSyncMediaTimelineImplementation(
                            "The provided SyncMediaPlayer implementation was not created by the Telnetro library"
                        )
                    )
                } else {
                    val resourceProvider = epubReaderPublication.resourceProvider
                        ?: return TelnetroResult.Error(
                            TelnetroAudioPlayerException.MissingResourceProvider(
                                "The provided EpubReaderPublication is missing the resourceProvider. Set TelnetroFramework.useNativeResourceProvider to true."
                            )
                        )
                    val publicationResult = epubReaderPublication.fetchPublicationNavigationWithTimelinePositions(
                        timeline.channelId
                    )
                    // A non-Success fetch result is passed back unchanged, so the caller sees the
                    // fetch's own error.
                    if (publicationResult !is TelnetroResult.Success) {
                        return publicationResult
                    } else {
                        val navigation = publicationResult.data
                        // This merges the timeline's duration, segments, media objects and data
                        // with the navigation's item-to-timeline mappings, tagged with the source
                        // publication's hash.
                        val navigationSyncTimeline = NavigationSyncTimeline(
                            durationMs = timeline.approximateDurationMs,
                            segments = timeline.segments,
                            mediaObjectResources = timeline.mediaObjects,
                            resourceProvider = resourceProvider,
                            timelineData = timeline.timelineData,
                            timelineMappings = navigation.navItemTimelinePositionMappings,
                            contentHash = epubReaderPublication.sourcePublication.publicationHash
                        )
                        return TelnetroResult.Success(
                            ReaderAudioPublication(
                                config.epubReaderPublication.sourcePublication.hashSignature,
                                config.epubReaderPublication.sourcePublicationMetadata,
                                navigationSyncTimeline,
                                navigation.publicationNavigation
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Only appContext is required here, not initialized. After the timeline is built, the builder
     * is made sure to hold a MediaDurationLoader, which is created from the builder's own
     * resourceProvider and context if it has none.
     */
    suspend fun createWpAudioTimeline(
        wpManifest: List<*>,
        wpSync: List<*>,
        resourceProvider: ResourceProvider,
        rootWpUnitPath: String
    ): TelnetroResult<*> {
        if (this.appContext == null) {
            return TelnetroResult.Error(AudioReadingSystemEngineUninitializedException())
        } else {
            val context = this.appContext!!
            val builder = AudioTimelineBuilder(resourceProvider, context)
            // The timeline result is computed first and returned unchanged after the player step
            // below.
            val result = builder.createWpAudioTimeline(wpManifest, wpSync, rootWpUnitPath)
            val resolver = builder.durationResolver
            // A loader created here is stored back on the builder, so durationResolver is non-null
            // once this step ends.
            var resolvedResolver: MediaDurationLoader = if (resolver == null) {
                val loader = MediaDurationLoader(builder.resourceProvider, builder.context)
                builder.durationResolver = loader
                loader
            } else {
                resolver
            }

            // The loader's player may be null; c() is called only on a non-null player, and a()
            // only when c() returns false.
            val exoPlayer = resolvedResolver.player
            if (exoPlayer != null && !exoPlayer.c()) {
                exoPlayer.a()
            }

            return result
        }
    }

    /**
     * Any current player is destroyed before the new one is built, so two players never overlap.
     * On success the new player is stored and returned; otherwise the connect result is returned
     * and audioPlayer is left null.
     */
    suspend fun createAudioPlayer(
        audioPlayerFactory: AudioPlayerFactory
    ): TelnetroResult<*> {
        // The lock is taken before the try, so the finally block only unlocks a mutex this call
        // holds; a concurrent caller suspends here until the previous creation ends.
        mutex.lock()

        return try {
            this.creatingPlayer = true
            if (this.audioPlayer != null) {
                this.audioPlayer!!.destroy()
                this.audioPlayer = null
            }

            // invoke is typed Any, so this cast is what allows connect to be called on the result.
            val player = audioPlayerFactory.invoke() as TelnetroAudioPlayerImpl
            val result = player.connect()
            // creatingPlayer is cleared in finally, whatever the result.
            if (result is TelnetroResult.Success) {
                this.audioPlayer = player
                return TelnetroResult.Success(player)
            } else {
                return result
            }
        } finally {
            this.creatingPlayer = false
            mutex.unlock()
        }
    }
}
