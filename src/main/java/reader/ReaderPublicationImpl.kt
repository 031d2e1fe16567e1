/*
 * Wraps one loaded publication as a ReaderPublication, building its spine documents from the load
 * data and sending every later request through the publication channel keyed by accessId. Each
 * operation has a suspend form, which catches any Throwable and returns a TelnetroResult. Each
 * also has a callback form, which passes that suspend form to CoroutineBridge.launchWithCallbacks
 * with this object as the coroutine scope. Creating a TTS timeline also registers the synthesizer
 * with the speech component and clears the request's pending callback entry. Navigation is cached
 * in publicationNavigation after the first successful fetch.
 */
package reader

import app.reader.bridge.PublicationImpl
import app.reader.bridge.TtsCallbackForwarder
import bridge.SpeechComponent
import app.bridge.channel.ContentPositionTimelineChannel
import app.bridge.channel.ReaderPublicationChannel
import app.bridge.channel.SyncMediaChannel
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.base.ContentLocation
import com.telnetro.readingsystem.base.Publication
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.ReaderPublication
import com.telnetro.readingsystem.base.ReaderPublicationData
import com.telnetro.readingsystem.base.ReaderPublicationNavigation
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.ReadingSystemEngine
import com.telnetro.readingsystem.base.TtsSyncMediaTimelineConfiguration
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.IncorrectNavigationItemPublication
import com.telnetro.readingsystem.exception.InvalidReaderPublicationException
import com.telnetro.readingsystem.exception.InvalidReaderPublicationNavigationItem
import com.telnetro.readingsystem.exception.toTelnetroException
import coroutine.CoroutineBridge
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import locator.SimpleLocatorData
import app.navigation.NavigationItem
import app.navigation.PublicationNavigation
import app.publication.document.PublicationData
import request.RequestIds

public abstract class ReaderPublicationImpl(
    public val accessId: Int,
    private val resourceAccessId: ResourceAccess,
    engine: ReadingSystemEngineImpl,
    publicationData: PublicationData,
    internal val publicationChannel: ReaderPublicationChannel,
    internal val syncMediaChannel: SyncMediaChannel,
    private val ttsChannel: SpeechComponent,
    readerPublicationData: ReaderPublicationData,
    internal val contentPositionTimelineChannel: ContentPositionTimelineChannel,
    public val resourceProvider: ResourceProvider?
) : ReaderPublication, CoroutineScope {

    private val engine: ReadingSystemEngine = engine

    /**
     * Must stay declared above spine: property initializers run in declaration order, and spine's
     * mapping reads this value, which would still be null if the order were swapped.
     */
    override val sourcePublication: Publication = PublicationImpl(publicationData)

    /**
     * Each entry's sourceContentDocumentIndexInSpine picks its source document from the source
     * publication's spine. An index outside that list throws during construction.
     */
    override val spine: List<ReaderDocument> = readerPublicationData.spine.map { documentData ->
        ReaderDocumentImpl(
            readerPublicationImpl = this@ReaderPublicationImpl,
            documentData = documentData,
            sourceContentDocument = (sourcePublication as PublicationImpl).spine[documentData.sourceContentDocumentIndexInSpine],
            publicationChannel = publicationChannel
        )
    }

    override val availableSyncMediaFormats = readerPublicationData.availableSyncMediaFormats

    override val defaultLocatorUrl: String = readerPublicationData.defaultLocatorUrl

    override val availableContentPositionTimelineUnits = readerPublicationData.availableContentPositionTimelineUnits

    /**
     * Cache for fetchPublicationNavigation. It is null until the first successful fetch and is
     * left null after a failed one.
     */
    internal var publicationNavigation: PublicationNavigation? = null

    /**
     * Coroutines launched with this object as scope, including those from the callback overloads,
     * run on the Default dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    /**
     * Unpacks a PublicationLoadedResponse into the primary constructor. Its publicationId becomes
     * accessId, which every channel call below uses to name this publication.
     */
    public constructor(
        response: PublicationLoadedResponse,
        readerPublicationChannel: ReaderPublicationChannel,
        ttsChannel: SpeechComponent,
        syncMediaChannel: SyncMediaChannel,
        engine: ReadingSystemEngineImpl,
        contentPositionTimelineChannel: ContentPositionTimelineChannel,
        resourceProvider: ResourceProvider?
    ) : this(
        response.publicationId,
        response.resourceAccessId,
        engine,
        response.publicationData,
        readerPublicationChannel,
        syncMediaChannel,
        ttsChannel,
        response.readerPublicationData,
        contentPositionTimelineChannel,
        resourceProvider
    )

    private suspend fun CreateTtsSyncMediaTimelineSuspend(readerDocuments: List<ReaderDocument>, config: TtsSyncMediaTimelineConfiguration, progressCallback: (Double) -> Unit): TelnetroResult<SyncMediaTimelineImpl> {
        // The return inside map is non-local: the first document from another publication ends the
        // whole function with InvalidReaderPublicationException. This happens before a request id
        // is taken or a synthesizer is added. For documents [a, b] where only b is foreign, the
        // result is that error and nothing is sent. An empty list passes through as empty
        // spineIndexes.
        val spineIndexes = readerDocuments.map { readerDocument ->
            if (readerDocument.readerPublication != this@ReaderPublicationImpl) {
                return TelnetroResult.Error(InvalidReaderPublicationException())
            }

            readerDocument.indexInSpine
        }

        // The request id is read and then bumped under one lock on the shared counter, so
        // each call takes the current value and leaves the next one for the following request.
        val requestId = RequestIds.next()

        val createTtsSyncMediaTimelineResponse = try {
            // A layer of any other type becomes null here, so the request is sent with no
            // highlight layer id.
            val highlightLayer = config.highlightLayer as? ViewAnnotationLayer

            // The synthesizer is added first so its id can go into the request. It is initialised
            // with a forwarder bound to that id only after the channel responds.
            val synthesizerId = ttsChannel.addSynthesizer(config.ttsSynthesizer)
            val response = publicationChannel.createTtsSyncMediaTimeline(
                requestId,
                accessId,
                spineIndexes,
                highlightLayer?.layerId,
                synthesizerId,
                config.rendererOptions,
                config.contentTransformOptions,
                progressCallback
            )
            config.ttsSynthesizer.init(TtsCallbackForwarder(synthesizerId, ttsChannel))
            TelnetroResult.Success(response)

        } catch (e: Throwable) {
            // Any Throwable, including one thrown by addSynthesizer or init, is turned into a
            // TelnetroResult.Error instead of escaping.
            TelnetroResult.Error(e.toTelnetroException())
        }

        // This runs on both paths, because the catch above turns every failure into a result
        // instead of leaving the function.
        publicationChannel.pendingCallbacks.remove(requestId)

        // The error is rebuilt instead of returned as is because its type parameter differs from
        // this function's return type. On success, the request id doubles as the new timeline's
        // id.
        return when (createTtsSyncMediaTimelineResponse) {
            is TelnetroResult.Success -> {
                TelnetroResult.Success(
                    SyncMediaTimelineImpl(requestId, createTtsSyncMediaTimelineResponse.data.syncMediaTimelineData, syncMediaChannel)
                )
            }

            is TelnetroResult.Error -> TelnetroResult.Error(createTtsSyncMediaTimelineResponse.exception)
        }
    }

    override suspend fun createTtsSyncMediaTimeline(readerDocuments: List<ReaderDocument>, config: TtsSyncMediaTimelineConfiguration, progressCallback: (Double) -> Unit): TelnetroResult<SyncMediaTimelineImpl> {
        return CreateTtsSyncMediaTimelineSuspend(readerDocuments, config, progressCallback)
    }

    /**
     * Two checks come before any channel call: the item must be a NavigationItem, and its
     * spineIndex must equal accessId. A failed check throws, and the catch below turns it into an
     * Error.
     */
    private suspend fun FetchContentLocationSuspend(navigationItem: ReaderPublicationNavigationItem): TelnetroResult<ContentLocation> {
        return try {
            val navigationItemImpl = navigationItem as? NavigationItem ?: throw InvalidReaderPublicationNavigationItem()
            if (navigationItemImpl.spineIndex != accessId) {
                throw IncorrectNavigationItemPublication()
            }

            val locatorData = publicationChannel.fetchContentLocation(accessId, navigationItemImpl.id)
            // A null locator from the channel becomes an exception naming the item id, so it ends
            // up as an Error rather than a ContentLocation.
            TelnetroResult.Success(ContentLocationImpl(locatorData ?: throw TelnetroException("No location for navigation item ${navigationItemImpl.id}"), publicationChannel, this))
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override suspend fun fetchContentLocation(navigationItem: ReaderPublicationNavigationItem): TelnetroResult<ContentLocation> {
        return FetchContentLocationSuspend(navigationItem)
    }

    /**
     * Returns the channel's bytes for the URL unchanged; any exception from the channel becomes a
     * TelnetroResult.Error.
     */
    private suspend fun FetchResourceDataSuspend(resourceUrl: String): TelnetroResult<ByteArray> {
        return try {
            val data = publicationChannel.fetchResourceData(accessId, resourceUrl)
            TelnetroResult.Success(data)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override suspend fun fetchResourceData(resourceUrl: String): TelnetroResult<ByteArray> {
        return FetchResourceDataSuspend(resourceUrl)
    }

    override suspend fun fetchPublicationNavigation(): TelnetroResult<ReaderPublicationNavigation> {
        // The cache is assigned only after fromData succeeds. A thrown fetch leaves it null, so
        // the next call asks the channel again.
        return withContext(Dispatchers.Default) {
            try {
                // The navigation is fetched once and reused afterwards.
                TelnetroResult.Success(publicationNavigation ?: PublicationNavigation.fromData(publicationChannel.fetchPublicationNavigation(accessId), accessId).also {
                    publicationNavigation = it
                })
            } catch (e: Throwable) {
                TelnetroResult.Error(e.toTelnetroException())
            }
        }
    }

    override fun fetchPublicationNavigation(onSuccess: (ReaderPublicationNavigation) -> Unit, onError: (TelnetroException) -> Unit) {
        CoroutineBridge.launchWithCallbacks(this, ::fetchPublicationNavigation, onSuccess, onError)
    }

    override fun createTtsSyncMediaTimeline(readerDocuments: List<ReaderDocument>, config: TtsSyncMediaTimelineConfiguration, onSuccess: (SyncMediaTimeline) -> Unit, onError: (TelnetroException) -> Unit, progressCallback: (Double) -> Unit) {
        // Calls the private suspend function directly, so checks, errors and progress reporting
        // match the suspend overload.
        CoroutineBridge.launchWithCallbacks(this,  { CreateTtsSyncMediaTimelineSuspend(readerDocuments, config, progressCallback) }, onSuccess, onError)
    }

    override fun fetchContentLocation(navigationItem: ReaderPublicationNavigationItem, onSuccess: (ContentLocation) -> Unit, onError: (TelnetroException) -> Unit) {
        CoroutineBridge.launchWithCallbacks(this, { FetchContentLocationSuspend(navigationItem) }, onSuccess, onError)
    }

    override fun fetchResourceData(resourceUrl: String, onSuccess: (ByteArray) -> Unit, onError: (TelnetroException) -> Unit) {
        // Inside the lambda the one-argument call resolves to the suspend overload above, not to
        // this callback overload.
        CoroutineBridge.launchWithCallbacks(this,  { fetchResourceData(resourceUrl) }, onSuccess, onError)
    }

    /**
     * Synchronous, with no channel request: the given locator is wrapped as it is, together with
     * the channel and this publication.
     */
    override fun getContentLocation(locator: SimpleLocatorData): ContentLocation {
        return ContentLocationImpl(locator, publicationChannel, this)
    }
}
