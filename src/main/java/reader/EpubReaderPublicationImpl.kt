/*
 * Represents an EPUB publication on top of the shared reader publication base. Timeline creation,
 * navigation lookups, href resolution and option changes are sent over the publication channel
 * under this publication's accessId. Each suspend method returns a TelnetroResult, and each
 * callback overload runs that suspend method through CoroutineBridge.launchWithCallbacks and sends
 * the result to onSuccess or onError. Storage change events come in through onStorageChanged and
 * are passed to the registered listeners. Resource bytes come from the optional provider on the IO
 * dispatcher when one is set; otherwise the base implementation fetches them.
 */
package reader

import bridge.SpeechComponent
import coroutine.CoroutineBridge
import app.bridge.channel.ContentPositionTimelineChannel
import app.bridge.channel.ReaderPublicationChannel
import app.bridge.channel.SyncMediaChannel
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationOutgoingNotification
import com.telnetro.readingsystem.base.ContentLocation
import com.telnetro.readingsystem.base.ContentPositionTimeline
import com.telnetro.readingsystem.base.EncryptionMethod
import com.telnetro.readingsystem.base.EpubPublicationMetadata
import com.telnetro.readingsystem.base.EpubReaderPublication
import com.telnetro.readingsystem.base.MediaOverlaySyncMediaTimelineConfiguration
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.PublicationStorageChangedEngineEventData
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.ReaderPublicationStorage
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.InvalidReaderPublicationException
import com.telnetro.readingsystem.exception.toTelnetroException
import com.telnetro.readingsystem.formatadapter.epub.EpubContentPositionTimelineOptions
import com.telnetro.readingsystem.formatadapter.epub.EpubReaderPublicationOptions
import com.telnetro.readingsystem.listener.OnPublicationStorageChangedListener
import app.publication.document.PublicationData
import request.RequestIds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.navigation.PublicationNavigation
import app.navigation2.ReaderPublicationNavigationItemTimelinePosition
import app.navigation2.PublicationNavigationWithTimelinePositions
import app.reader.bridge.PublicationImpl
import app.storage.PublicationStorage

/**
 * The base class receives the shared channels and the optional provider, and ioDispatcher can be
 * replaced, for example in tests, to control where provider reads run.
 */
class EpubReaderPublicationImpl(
    response: PublicationLoadedResponse,
    options: EpubReaderPublicationOptions,
    encryptionMethods: List<EncryptionMethod>,
    readerPublicationChannel: ReaderPublicationChannel,
    engine: ReadingSystemEngineImpl,
    syncMediaChannel: SyncMediaChannel,
    ttsChannel: SpeechComponent,
    contentPositionTimelineChannel: ContentPositionTimelineChannel,
    provider: ResourceProvider? = null,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ReaderPublicationImpl(
    response,
    readerPublicationChannel,
    ttsChannel,
    syncMediaChannel,
    engine,
    contentPositionTimelineChannel,
    provider
), EpubReaderPublication {
    /**
     * Null whenever the loaded publication data is not EpubContentDocumentData, so callers must
     * handle a missing cover.
     */
    override val coverImageUrl: String? =
        (response.publicationData as? PublicationData.EpubContentDocumentData)?.coverImageUrl
    /**
     * These are hard casts, so construction fails with ClassCastException if the source
     * publication is not a PublicationImpl or its metadata is not EPUB metadata.
     */
    private val sourceMetadata: EpubPublicationMetadata =
        (sourcePublication as PublicationImpl).metadata as EpubPublicationMetadata
    /**
     * Built once from accessId and the channel and exposed unchanged as readerPublicationStorage.
     */
    private val storage = PublicationStorage(accessId, readerPublicationChannel)
    /**
     * Because this is a plain list, the same listener can be added twice and will then be notified
     * twice; remove drops only one occurrence.
     */
    private val storageListeners = mutableListOf<OnPublicationStorageChangedListener>()
    val encryptionMethodsByName = mutableMapOf<String, EncryptionMethod>()

    init {
        // Methods with a null name are skipped, and if two methods share a name the later one
        // replaces the earlier entry.
        encryptionMethods.forEach {
            it.name?.let { name -> encryptionMethodsByName[name] = it }
        }
    }

    override val readerPublicationStorage: ReaderPublicationStorage = storage

    override val sourcePublicationMetadata: EpubPublicationMetadata = sourceMetadata

    override fun addOnPublicationStorageChangedListener(listener: OnPublicationStorageChangedListener) {
        storageListeners.add(listener)
    }

    override fun removeOnPublicationStorageChangedListener(listener: OnPublicationStorageChangedListener) {
        storageListeners.remove(listener)
    }

    internal fun onStorageChanged(event: PublicationStorageChangedEngineEventData) {
        // Iterates over a snapshot, so a listener can add or remove listeners during dispatch
        // without causing a ConcurrentModificationException.
        storageListeners.toList().forEach { it.onPublicationStorageChanged(event) }
    }

    override suspend fun createContentPositionTimeline(
        readerDocuments: List<ReaderDocument>,
        options: EpubContentPositionTimelineOptions,
        progressCallback: (Double) -> Unit,
    ): TelnetroResult<ContentPositionTimeline> {
        // The id is taken before the try so that both the success path and the failure path can
        // remove the matching pending callback.
        val requestId = RequestIds.next()

        return try {
            // Documents travel as spine indices in the given order; for example, documents at
            // spine 0, 3 and 5 are sent as [0, 3, 5].
            val indexInSpineList = readerDocuments.map { it.indexInSpine }

            val result = publicationChannel.createEpubContentPositionTimeline(
                requestId,
                accessId,
                indexInSpineList,
                options,
                progressCallback
            )

            // Clean up any left overs
            publicationChannel.pendingCallbacks.remove(requestId)

            // The request id becomes the id of the timeline, and the timeline keeps the documents
            // and serialized data for later calls over the timeline channel.
            TelnetroResult.Success(
                ContentPositionTimelineImpl(
                    requestId,
                    result.timelineLength,
                    readerDocuments,
                    result.serializedData,
                    result.unit,
                    contentPositionTimelineChannel
                )
            )
        } catch (e: Throwable) {
            // Removing the entry on failure as well means a failed request leaves no callback
            // registered, and any Throwable is converted to a TelnetroException rather than
            // thrown.
            publicationChannel.pendingCallbacks.remove(requestId)
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override suspend fun createMediaOverlaySyncMediaTimeline(
        readerDocuments: List<ReaderDocument>,
        configuration: MediaOverlaySyncMediaTimelineConfiguration,
        progressCallback: (Double) -> Unit,
    ): TelnetroResult<SyncMediaTimeline> {
        // Every document must belong to this publication. The first foreign document ends the call
        // with InvalidReaderPublicationException before any request id is taken or any message is
        // sent, so for [own, foreign] nothing goes out.
        val indexInSpineList = mutableListOf<Int>()
        readerDocuments.forEach {
            if (it.readerPublication == this) {
                indexInSpineList.add(it.indexInSpine)
            } else {
                return TelnetroResult.Error(InvalidReaderPublicationException())
            }
        }

        val requestId = RequestIds.next()

        return try {
            val result = publicationChannel.createEpubSyncMediaTimeline(
                requestId,
                accessId,
                indexInSpineList,
                configuration,
                progressCallback
            )

            // Clean up any left overs
            publicationChannel.pendingCallbacks.remove(requestId)

            // The timeline keeps the request id, and destroySyncMediaTimeline later reads its
            // channelId to tear it down.
            TelnetroResult.Success(
                SyncMediaTimelineImpl(
                    requestId,
                    result.syncMediaTimelineData,
                    syncMediaChannel
                )
            )
        } catch (e: Throwable) {
            publicationChannel.pendingCallbacks.remove(requestId)
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override suspend fun createMediaOverlaySyncMediaTimeline(
        readerDocuments: List<ReaderDocument>,
        progressCallback: (Double) -> Unit,
    ): TelnetroResult<SyncMediaTimeline> {
        // Uses a default configuration and otherwise behaves the same as the configured overload.
        return createMediaOverlaySyncMediaTimeline(
            readerDocuments,
            MediaOverlaySyncMediaTimelineConfiguration(),
            progressCallback
        )
    }

    override fun createMediaOverlaySyncMediaTimeline(
        readerDocuments: List<ReaderDocument>,
        configuration: MediaOverlaySyncMediaTimelineConfiguration,
        onSuccess: (SyncMediaTimeline) -> Unit,
        onError: (TelnetroException) -> Unit,
        progressCallback: (Double) -> Unit,
    ) {
        // This publication is passed to the bridge; the suspend result is unwrapped so that
        // Success goes to onSuccess and Error goes to onError.
        CoroutineBridge.launchWithCallbacks(
        this,
        {
            createMediaOverlaySyncMediaTimeline(
                readerDocuments,
                configuration,
                progressCallback
            )
        },
        onSuccess,
        onError
    )
    }

    /**
     * Delegates to the callback overload with a default configuration.
     */
    override fun createMediaOverlaySyncMediaTimeline(
        readerDocuments: List<ReaderDocument>,
        onSuccess: (SyncMediaTimeline) -> Unit,
        onError: (TelnetroException) -> Unit,
        progressCallback: (Double) -> Unit,
    ) = createMediaOverlaySyncMediaTimeline(
        readerDocuments,
        MediaOverlaySyncMediaTimelineConfiguration(),
        onSuccess,
        onError,
        progressCallback
    )

    override fun createContentPositionTimeline(
        readerDocuments: List<ReaderDocument>,
        options: EpubContentPositionTimelineOptions,
        onSuccess: (ContentPositionTimeline) -> Unit,
        onError: (TelnetroException) -> Unit,
        progressCallback: (Double) -> Unit,
    ) {
        // Callback form of the suspend timeline creation; progress is still reported through
        // progressCallback while the work runs.
        CoroutineBridge.launchWithCallbacks(
        this,
        {
            createContentPositionTimeline(
                readerDocuments,
                options,
                progressCallback
            )
        },
        onSuccess,
        onError
    )
    }

    override fun destroySyncMediaTimeline(timeline: SyncMediaTimeline) {
        // Only timelines built by this reading system carry a channelId, so any other
        // implementation is rejected with IllegalArgumentException.
        if (timeline !is SyncMediaTimelineImpl) {
            throw IllegalArgumentException("This timeline was not created using the ReadingSystem")
        }

        val channelId = (timeline as SyncMediaTimelineImpl).channelId

        val notification =
            ReaderPublicationOutgoingNotification.DestroySyncMediaTimeline(channelId)
        // Fire-and-forget: nothing is awaited and no confirmation comes back, so the caller should
        // not use the timeline after this call.
        publicationChannel.input.sendNotification(notification, publicationChannel.channelId)
    }

    /**
     * Used internally
     */
    internal suspend fun fetchPublicationNavigationWithTimelinePositions(timelineId: Int): TelnetroResult<PublicationNavigationWithTimelinePositions> {
        // Meant for internal use with the id of a timeline already created; the channel data is
        // converted into navigation and position objects.
        return try {
            val result = publicationChannel.fetchPublicationNavigationWithTimelinePositions(
                timelineId,
                accessId
            )

            // The navigation tree is rebuilt for this accessId. Mappings are keyed by itemId
            // through associate, so if an item id appears twice the last mapping wins.
            TelnetroResult.Success(
                PublicationNavigationWithTimelinePositions(
                    publicationNavigation = PublicationNavigation.fromData(
                        result.publicationNavigation,
                        accessId
                    ),
                    navItemTimelinePositionMappings = result.navItemTimelinePositionMappings.associate { mapping ->
                        mapping.itemId to ReaderPublicationNavigationItemTimelinePosition(
                            mapping.itemId,
                            mapping.position,
                            mapping.readerDocumentIndexInSpine
                        )
                    }
                )
            )
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override suspend fun fetchContentLocationFromHref(
        href: String,
        baseHref: String?,
    ): TelnetroResult<ContentLocation> {
        return try {
            // A null baseHref is passed through to the channel unchanged, and how it is resolved
            // is left to the other side.
            val result =
                publicationChannel.fetchLocatorFromHref(accessId, href, baseHref)

            // The raw locator from the channel is turned into a ContentLocation by the base class
            // helper.
            TelnetroResult.Success(getContentLocation(result.result))
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override fun fetchContentLocationFromHref(
        href: String,
        baseHref: String?,
        onSuccess: (ContentLocation) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // Callback form of href resolution using the same bridge pattern as the other overloads.
        CoroutineBridge.launchWithCallbacks(this, {
            fetchContentLocationFromHref(
                href,
                baseHref
            )
        }, onSuccess, onError)
    }

    override suspend fun fetchResourceData(resourceUrl: String): TelnetroResult<ByteArray> {
        // With no provider, the whole request falls back to the base class implementation.
        val provider = resourceProvider ?: return super.fetchResourceData(resourceUrl)
        return try {
            // The provider read and its conversion to bytes run on ioDispatcher so that blocking
            // I/O stays off the caller's thread.
            val data = withContext(ioDispatcher) {
                provider.fetch(resourceUrl).asBytes()
            }
            TelnetroResult.Success(data)
        } catch (e: Exception) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override fun fetchResourceData(
        resourceUrl: String,
        onSuccess: (ByteArray) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // Callback form of fetchResourceData, so the provider-or-base choice applies here too.
        CoroutineBridge.launchWithCallbacks(this, { fetchResourceData(resourceUrl) }, onSuccess, onError)
    }

    /**
     * The initial value from the constructor is stored without any notification; only later
     * assignments go through the setter.
     */
    override var options = options
        set(value) {
            // The publication's defaultLocatorUrl always wins. If it is "a" and the new options
            // carry "b", the stored options are a copy with "a", while options that already carry
            // "a" are kept as given.
            field = if (value.defaultLocatorUrl != defaultLocatorUrl) {
                value.copy(defaultLocatorUrl = defaultLocatorUrl)
            } else {
                value
            }

            // Each assignment sends the stored options to the other side, even when they are equal
            // to the previous value.
            publicationChannel.input.sendNotification(
                ReaderPublicationOutgoingNotification.SetEpubOptions(
                    accessId,
                    field
                ), publicationChannel.channelId
            )
        }

}
