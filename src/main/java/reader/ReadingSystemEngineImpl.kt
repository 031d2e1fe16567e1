/*
 * Loads EPUB and PDF publications into the web-client reader and keeps the native record of each
 * load. Each load takes a fresh id from the registry's shared counter and stores the publication's
 * byte source under it. It then asks jsBridge's resource registry to load, and on success records
 * the publication and its access and starts its license session through loaded. On failure it
 * drops the stored source and rethrows the error as a TelnetroException. The bridge channels,
 * given this engine as their interactor in init, call back here to find sources, publications and
 * players by id.
 */
package reader

import app.reader.bridge.LicenseEventForwarder
import app.reader.bridge.ManagedSyncMediaPlayer
import app.search.ReaderDocumentSearchImpl
import bridge.BridgeInteractor
import bridge.RandomAccessDataSourceInteractor
import bridge.ReadingSystemEngine2
import bridge.ReadingSystemInteractor
import bridge.SyncMediaInteractor
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ZipResourceProvider
import com.telnetro.nativebridge.message.readingsystemengine.ReadingSystemEngineOutgoingNotification
import com.telnetro.readingsystem.audio.TelnetroAudioPlayer
import com.telnetro.readingsystem.base.EngineEventDataType
import com.telnetro.readingsystem.base.EpubRandomAccessDataSourceLoadConfig
import com.telnetro.readingsystem.base.EpubResourceProviderLoadConfig
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.PdfRandomAccessDataSourceLoadConfig
import com.telnetro.readingsystem.base.ReaderPublication
import com.telnetro.readingsystem.base.ReaderView
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.ReadingSystemEngine
import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.SyncMediaPlayerInitOptions
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.toTelnetroException
import com.telnetro.readingsystem.listener.OnLicenseEventListener
import com.telnetro.readingsystem.search.ReaderDocumentSearch
import coroutine.CoroutineBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import license.LicenseManager
import zip.ZipResourceProviderOptions

/**
 * The engine behind [com.telnetro.readingsystem.base.TelnetroReadingSystemView]: it registers each
 * publication's bytes with [readingSessionRegistry] (served to the web client by id), asks the web
 * client to load it over [jsBridge], and starts the license session once it has loaded.
 */
class ReadingSystemEngineImpl internal constructor(
    private val readingSessionRegistry: ReadingSessionRegistry,
    private val jsBridge: ReadingSystemEngine2,
    internal val licenseManager: LicenseManager,
) : ReadingSystemEngine, ReadingEngine, RandomAccessDataSourceInteractor, SyncMediaInteractor,
    ReadingSystemInteractor, BridgeInteractor, CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main) {

    /**
     * Wraps this engine; it is the listener that init adds to licenseManager.
     */
    internal val listener = LicenseEventForwarder(this)

    /**
     * Receivers of dispatchLicenseEvent, in the order they were added; the list allows duplicates,
     * so a listener added twice is called twice per event.
     */
    private val licenseEventListeners = mutableListOf<OnLicenseEventListener>()

    /**
     * Publications loaded and not yet unloaded, in load order; unloadPublication checks membership
     * here before touching the registry.
     */
    private val publications = mutableListOf<ReaderPublicationImpl>()

    /**
     * Which kind of access each publication was loaded with, so unloadPublication can remove the
     * byte source from the matching registry map.
     */
    private val accessByPublication = mutableMapOf<ReaderPublicationImpl, ResourceAccess>()

    /**
     * Players created and not yet destroyed; findPlayer searches only this list.
     */
    private val players = mutableListOf<ManagedSyncMediaPlayer>()

    /**
     * Declared as the interface but built as ReaderDocumentSearchImpl, which the cast in init
     * relies on.
     */
    override val readerDocumentSearch: ReaderDocumentSearch = ReaderDocumentSearchImpl(jsBridge.cache)

    override val readerView: ReaderView = ReaderViewImpl(jsBridge.clock, jsBridge.transcript, this, licenseManager)

    /**
     * A copy, so callers never see later loads or unloads and cannot change the engine's list.
     */
    override val readerPublications: List<ReaderPublication>
        get() = publications.toList()

    override val syncMediaPlayers: List<SyncMediaPlayer>
        get() = players.toList()

    /**
     * Property initializers and init run in declaration order, so readerDocumentSearch and
     * listener already exist when they are registered here.
     */
    init {
        licenseManager.addListener(listener)
        jsBridge.textSource.attachInteractor(this)
        jsBridge.playbackState.registerInteractor(this)
        jsBridge.resourceRegistry.setInteractor(this)
        jsBridge.mediaTimeline.setInteractor(this)
        jsBridge.cache.setInteractor(readerDocumentSearch as ReaderDocumentSearchImpl)
    }

    /**
     * Wraps the plain id as ResourceAccessId, so only sources from the data-source loads of EPUB
     * and PDF are found; provider loads live in a different map.
     */
    override fun findSource(sourceId: Int): RandomAccessDataSource? =
        readingSessionRegistry.loadedSessions[ResourceAccess.ResourceAccessId(sourceId)]

    override fun findPublication(publicationId: Int): ReaderPublication? =
        readingSessionRegistry.publicationsById[publicationId]

    /**
     * A linear search; a destroyed or unknown id gives null.
     */
    override fun findPlayer(playerId: Int): ManagedSyncMediaPlayer? =
        players.firstOrNull { it.playerId == playerId }

    override suspend fun createZipResourceProvider(dataSource: RandomAccessDataSource, zipResourceProviderOptions: ZipResourceProviderOptions): ZipResourceProvider =
        ZipResourceProvider.create(dataSource, zipResourceProviderOptions)

    /**
     * The callback overloads here and below hand their suspend variant, with this engine as scope,
     * to CoroutineBridge.launchWithCallbacks together with onSuccess and onError. The scope runs
     * on the main dispatcher under a SupervisorJob, so one failed launch does not cancel the
     * others.
     */
    override fun createZipResourceProvider(dataSource: RandomAccessDataSource, zipResourceProviderOptions: ZipResourceProviderOptions, onSuccess: (ZipResourceProvider) -> Unit, onError: (Throwable) -> Unit) {
        CoroutineBridge.launchWithCallbacks(this, { createZipResourceProvider(dataSource, zipResourceProviderOptions) }, onSuccess, onError)
    }

    override suspend fun loadEpub(config: EpubRandomAccessDataSourceLoadConfig): ReaderPublication {
        // The counter is pre-incremented and never rolled back, so ids are not reused even after a
        // failed load; with the counter at 0, this load gets id 1.
        val accessId = ResourceAccess.ResourceAccessId(++readingSessionRegistry.sessionCounter)
        // Stored before the web client is asked to load, so findSource can serve the bytes by this
        // id while that load is in progress.
        readingSessionRegistry.loadedSessions[accessId] = config.publicationDataSource
        val response = try {
            jsBridge.resourceRegistry.loadEpub(accessId, config)
        } catch (e: Throwable) {
            // On failure the source is removed again, so a failed load leaves no entry behind.
            readingSessionRegistry.loadedSessions.remove(accessId)
            throw e.toTelnetroException()
        }
        // The access recorded for unloading is the one the web client returns in its response, not
        // the local accessId.
        return loaded(
            EpubReaderPublicationImpl(response, config.readerPublicationOptions, config.encryptionMethods, jsBridge.mediaTimeline, this, jsBridge.playbackState, jsBridge.speech, jsBridge.renderer),
            response.resourceAccessId,
            config.readingSessionOptions,
        )
    }

    override fun loadEpub(config: EpubRandomAccessDataSourceLoadConfig, onSuccess: (ReaderPublication) -> Unit, onError: (Throwable) -> Unit) {
        CoroutineBridge.launchWithCallbacks(this, { loadEpub(config) }, onSuccess, onError)
    }

    override suspend fun loadEpub(config: EpubResourceProviderLoadConfig): ReaderPublication {
        // Shares the counter with the data-source loads, so ids stay distinct across both kinds of
        // access.
        val accessId = ResourceAccess.ResourceAccessProvider(++readingSessionRegistry.sessionCounter)
        // Provider loads are kept in sessionsByPublicationId, keyed by the ResourceAccessProvider
        // variant, not in loadedSessions.
        readingSessionRegistry.sessionsByPublicationId[accessId] = config.resourceProvider
        val response = try {
            jsBridge.resourceRegistry.loadEpub(accessId, config)
        } catch (e: Throwable) {
            readingSessionRegistry.sessionsByPublicationId.remove(accessId)
            throw e.toTelnetroException()
        }
        return loaded(
            EpubReaderPublicationImpl(response, config.readerPublicationOptions, config.encryptionMethods, jsBridge.mediaTimeline, this, jsBridge.playbackState, jsBridge.speech, jsBridge.renderer, config.resourceProvider),
            response.resourceAccessId,
            config.readingSessionOptions,
        )
    }

    override fun loadEpub(config: EpubResourceProviderLoadConfig, onSuccess: (ReaderPublication) -> Unit, onError: (Throwable) -> Unit) {
        CoroutineBridge.launchWithCallbacks(this, { loadEpub(config) }, onSuccess, onError)
    }

    override suspend fun loadPdf(config: PdfRandomAccessDataSourceLoadConfig): ReaderPublication {
        // Same id and clean-up steps as the data-source EPUB load, but the web client is asked for
        // a PDF.
        val accessId = ResourceAccess.ResourceAccessId(++readingSessionRegistry.sessionCounter)
        readingSessionRegistry.loadedSessions[accessId] = config.publicationDataSource
        val response = try {
            jsBridge.resourceRegistry.loadPdf(accessId, config)
        } catch (e: Throwable) {
            readingSessionRegistry.loadedSessions.remove(accessId)
            throw e.toTelnetroException()
        }
        return loaded(
            PdfReaderPublicationImpl(response, config.readerPublicationOptions, jsBridge.mediaTimeline, jsBridge.speech, jsBridge.playbackState, this, jsBridge.renderer),
            response.resourceAccessId,
            config.readingSessionOptions,
        )
    }

    override fun loadPdf(config: PdfRandomAccessDataSourceLoadConfig, onSuccess: (ReaderPublication) -> Unit, onError: (Throwable) -> Unit) {
        CoroutineBridge.launchWithCallbacks(this, { loadPdf(config) }, onSuccess, onError)
    }

    /** Registers a loaded publication and starts its license session, keyed by its hash signature. */
    private suspend fun loaded(publication: ReaderPublicationImpl, access: ResourceAccess, options: ReadingSessionOptions): ReaderPublication {
        // The registry entry comes first, then this engine's own lists, and the license session
        // starts last with the publication's hash signature.
        readingSessionRegistry.registerPublication(publication, options)
        publications.add(publication)
        accessByPublication[publication] = access
        publicationLoaded(this, options, publication.sourcePublication.hashSignature)
        return publication
    }

    /** The engine has no native audio-backed sync media player; timelines are played through [createSyncMediaPlayer]. */
    override suspend fun createSyncMediaPlayer(telnetroAudioPlayer: TelnetroAudioPlayer): SyncMediaPlayer =
        throw TelnetroException("A sync media player over a TelnetroAudioPlayer is not available in this engine")

    /**
     * Failures come back as an Error result rather than being thrown, including a timeline of
     * another implementation.
     */
    override fun createSyncMediaPlayer(timeline: SyncMediaTimeline, options: SyncMediaPlayerInitOptions): TelnetroResult<SyncMediaPlayer> {
        val timelineImpl = timeline as? SyncMediaTimelineImpl
            ?: return TelnetroResult.Error(TelnetroException("The timeline was not created by this engine"))
        return try {
            // The player is added to players before the notification is sent, so findPlayer can
            // already answer for its id.
            val player = ManagedSyncMediaPlayer(timelineImpl, options, jsBridge.playbackState)
            players.add(player)
            // The web client makes its own player for the timeline under this player id.
            jsBridge.resourceRegistry.input.sendNotification(
                ReadingSystemEngineOutgoingNotification.CreateSyncMediaPlayer(options, player.playerId, timelineImpl.channelId),
                jsBridge.resourceRegistry.channelId,
            )
            // Any throw from building the player or sending the notification is turned into an
            // Error by the catch below.
            TelnetroResult.Success(player)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override fun destroySyncMediaPlayer(player: SyncMediaPlayer) {
        // Only a player still in the list is marked destroyed and announced, so a second call for
        // the same player does nothing. The cast holds because players only ever holds
        // ManagedSyncMediaPlayer.
        if (players.remove(player)) {
            (player as ManagedSyncMediaPlayer).destroyed = true
            jsBridge.resourceRegistry.input.sendNotification(
                ReadingSystemEngineOutgoingNotification.DestroySyncMediaPlayer(player.playerId),
                jsBridge.resourceRegistry.channelId,
            )
        }
    }

    override fun unloadPublication(readerPublication: ReaderPublication) {
        // A foreign implementation and a publication that is not loaded, including one already
        // unloaded, both end in IllegalStateException.
        val publication = readerPublication as? ReaderPublicationImpl
        if (publication == null || !publications.remove(publication)) {
            throw IllegalStateException("The publication is not loaded in this engine")
        }
        // The by-id entries are removed under the publication's own accessId, while the byte
        // source is removed under the access recorded at load time.
        readingSessionRegistry.publicationsById.remove(publication.accessId)
        readingSessionRegistry.readingSessionOptionsById.remove(publication.accessId)
        when (val access = accessByPublication.remove(publication)) {
            is ResourceAccess.ResourceAccessId -> readingSessionRegistry.loadedSessions.remove(access)
            is ResourceAccess.ResourceAccessProvider -> readingSessionRegistry.sessionsByPublicationId.remove(access)
            // No access was recorded, so there is no byte source to drop.
            null -> {}
        }
        // The web client is told last, after every native entry for the publication is gone.
        jsBridge.resourceRegistry.input.sendNotification(
            ReadingSystemEngineOutgoingNotification.UnloadPublication(publication.accessId),
            jsBridge.resourceRegistry.channelId,
        )
    }

    override fun addOnLicenseEventListener(listener: OnLicenseEventListener) {
        // The list allows duplicates, so adding the same listener twice makes it receive each
        // event twice.
        licenseEventListeners.add(listener)
    }

    override fun removeOnLicenseEventListener(listener: OnLicenseEventListener) {
        // Removes only the first occurrence of a listener that was added more than once.
        licenseEventListeners.remove(listener)
    }

    /** Hands a license event from [licenseManager] to this engine's listeners, by its type. */
    override fun dispatchLicenseEvent(licenseEvent: LicenseEngineEventData) {
        // Iterates over a copy, so a listener may add or remove listeners during dispatch without
        // a ConcurrentModificationException.
        for (l in licenseEventListeners.toList()) {
            // Each of the five reading-session types calls its matching callback; any other event
            // type is ignored.
            when (licenseEvent.type) {
                EngineEventDataType.LICENSE_READING_SESSION_BLOCKED -> l.onLicenseReadingSessionBlocked(licenseEvent)
                EngineEventDataType.LICENSE_READING_SESSION_CONTINUED -> l.onLicenseReadingSessionContinued(licenseEvent)
                EngineEventDataType.LICENSE_READING_SESSION_OFFLINE -> l.onLicenseReadingSessionOffline(licenseEvent)
                EngineEventDataType.LICENSE_READING_SESSION_PENDING -> l.onLicenseReadingSessionPending(licenseEvent)
                EngineEventDataType.LICENSE_READING_SESSION_STARTED -> l.onLicenseReadingSessionStarted(licenseEvent)
                else -> {}
            }
        }
    }
}
