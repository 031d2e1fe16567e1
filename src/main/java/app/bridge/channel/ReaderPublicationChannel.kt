/*
 * Carries reader-publication calls across the native bridge: each suspend method builds a
 * ReaderPublicationOutgoingRequest, sends it with this channel's id, awaits the reply and casts it
 * to the matching incoming response type before taking out the field it needs. Calls in the other
 * direction come in through two methods: decryptResource decrypts a resource with the
 * publication's own encryption method, and handleNotification routes progress and storage events.
 * The timeline-creating methods store a progress callback in pendingCallbacks before sending, and
 * handleNotification later finds it by the id the notification carries. Both incoming paths depend
 * on setInteractor having run first; without it decryption fails and storage changes are dropped.
 * Resource data comes back as base64 chunks, which fetchResourceData and prepareOutputStreamAsync
 * join into one byte array.
 */
package app.bridge.channel

import locator.SimpleLocatorData
import syncmedia.SyncMediaTtsContentBlockRendererOptions as RendererOptions
import syncmedia.SyncMediaTtsTimelineContentTransformationOptions as ContentTransformOptions
import android.util.Base64
import bridge.BridgeComponent
import bridge.BridgeInteractor
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationStorageEntry
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationIncomingNotification
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationIncomingRequest
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationIncomingResponse
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationOutgoingRequest
import com.telnetro.nativebridge.message.readerpublication.ReaderPublicationOutgoingResponse
import com.telnetro.readingsystem.base.ContentBlockTargetFetchMode
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.MediaOverlaySyncMediaTimelineConfiguration
import com.telnetro.readingsystem.base.ReaderPublicationStorageAreaType
import com.telnetro.readingsystem.exception.DecryptionFailException
import com.telnetro.readingsystem.formatadapter.epub.EpubContentPositionTimelineOptions
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import reader.EpubReaderPublicationImpl

/**
 * Acts as its own coroutine scope on Dispatchers.Default. ioDispatcher is only used for writing
 * decoded chunks into output streams, and it can be swapped through the internal constructor.
 */
class ReaderPublicationChannel internal constructor(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BridgeComponent(), CoroutineScope {

    /**
     * Recomputed on each read, but it always pairs Dispatchers.Default with the same
     * SupervisorJob. Coroutines launched in this scope therefore share one parent, and a failing
     * child does not cancel its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + coroutineScope

    override val channelId: NativeBridgeChannelId

    /**
     * Parent job for the scope, assigned once in init.
     */
    private val coroutineScope: Job

    /**
     * Progress callbacks, keyed by the id the web side later reports in a progress notification.
     * Storing a second callback under the same key replaces the first, so two timelines built at
     * once for one publication both report to whichever callback was stored last.
     */
    internal val pendingCallbacks: MutableMap<Int, (Double) -> Unit>

    /**
     * Read by decryptResource and handleNotification each time they run; it stays null until
     * setInteractor is called.
     */
    private var interactor: BridgeInteractor? = null

    /**
     * Sends the location as a locator and asks for up to limit characters of text before it. As
     * with every request method here, a reply of any other response type fails the cast with
     * ClassCastException instead of returning null.
     */
    suspend fun locationTextContentBefore(
        publicationId: Int,
        locator: SimpleLocatorData,
        limit: Int
    ) = (input.send(
        ReaderPublicationOutgoingRequest.LocationTextContentBefore(
            publicationId = publicationId,
            location = WebClientLocation.Locator(locator),
            textLength = limit,
        ),
        channelId = channelId,
    ).await() as ReaderPublicationIncomingResponse.LocationTextContentBefore).result

    /**
     * Builds a range from start to end, where end may be any WebClientLocation, not only a
     * locator.
     */
    suspend fun locationCreateRangeTo(
        publicationId: Int,
        start: SimpleLocatorData,
        end: WebClientLocation
    ) = (input.send(
        ReaderPublicationOutgoingRequest.LocationCreateRange(
            publicationId = publicationId,
            location = WebClientLocation.Locator(start),
            otherLocation = end,
        ),
        channelId = channelId,
    ).await() as ReaderPublicationIncomingResponse.LocationCreateRange).result

    suspend fun collapseToStart(
        publicationId: Int,
        location: SimpleLocatorData,
    ) = (input.send(
        ReaderPublicationOutgoingRequest.LocationCollapseToStart(
            publicationId = publicationId,
            location = WebClientLocation.Locator(location),
        ),
        channelId = channelId,
    ).await() as ReaderPublicationIncomingResponse.LocationCollapseToStart).result

    suspend fun fetchPublicationNavigation(publicationId: Int) = (input.send(
        ReaderPublicationOutgoingRequest.Navigation(publicationId = publicationId),
        channelId = channelId,
    ).await() as ReaderPublicationIncomingResponse.Navigation).publicationNavigation

    /**
     * Asks for one locator that spans the whole reader document at readerDocumentIndex.
     */
    suspend fun fetchLocatorForEntireDocument(
        publicationId: Int,
        readerDocumentIndex: Int
    ) = (input.send(
        ReaderPublicationOutgoingRequest.FetchLocatorForEntireDocument(
            publicationId = publicationId,
            readerDocumentIndex = readerDocumentIndex,
        ),
        channelId = channelId,
    ).await() as ReaderPublicationIncomingResponse.FetchLocatorForEntireDocument).locator

    /**
     * The caller's locator is wrapped as WebClientLocation.Locator while other is sent as is, so
     * the comparison itself happens on the web side. locationIntersects, locationIsAfter,
     * locationIsBefore and locationContains follow the same shape.
     */
    suspend fun locationEquals(
        publicationId: Int,
        location: SimpleLocatorData,
        other: WebClientLocation
    ): Boolean {
        val result = input.send(
            ReaderPublicationOutgoingRequest.LocationEquals(
                publicationId = publicationId,
                location = WebClientLocation.Locator(location),
                otherLocation = other,
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.LocationEquals

        return result.result
    }

    /**
     * Returns the indexes of the reader documents that the location touches.
     */
    suspend fun locationFetchReaderDocuments(
        publicationId: Int,
        location: SimpleLocatorData
    ) = (input.send(
        ReaderPublicationOutgoingRequest.LocationFetchReaderDocuments(
            publicationId = publicationId,
            location = WebClientLocation.Locator(location),
        ),
        channelId = channelId,
    ).await() as ReaderPublicationIncomingResponse.LocationFetchReaderDocuments).readerDocumentIndexes

    /**
     * Returns the whole response rather than one field, so callers read the navigation and the
     * positions for the given timeline from it.
     */
    suspend fun fetchPublicationNavigationWithTimelinePositions(
        timelineId: Int,
        publicationId: Int
    ): ReaderPublicationIncomingResponse.FetchPublicationNavigationWithTimelinePositions {
        return input.send(
            ReaderPublicationOutgoingRequest.FetchPublicationNavigationWithTimelinePositions(
                timelineId = timelineId,
                publicationId = publicationId,
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.FetchPublicationNavigationWithTimelinePositions
    }

    suspend fun locationIntersects(
        publicationId: Int,
        locator: SimpleLocatorData,
        other: WebClientLocation,
    ): Boolean {
        val result = input.send(
            ReaderPublicationOutgoingRequest.LocationIntersects(
                publicationId = publicationId,
                location = WebClientLocation.Locator(locator),
                otherLocation = other,
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.LocationIntersects

        return result.result
    }

    suspend fun locationTextContent(
        publicationId: Int,
        location: SimpleLocatorData
    ) = (input.send(
        ReaderPublicationOutgoingRequest.LocationTextContent(
            publicationId = publicationId,
            location = WebClientLocation.Locator(location),
        ),
        channelId = channelId,
    ).await() as ReaderPublicationIncomingResponse.LocationTextContent).result

    suspend fun locationIsAfter(
        publicationId: Int,
        location: SimpleLocatorData,
        other: WebClientLocation,
    ): Boolean {
        val result = input.send(
            ReaderPublicationOutgoingRequest.LocationIsAfter(
                publicationId = publicationId,
                location = WebClientLocation.Locator(location),
                otherLocation = other,
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.LocationIsAfter

        return result.result
    }

    suspend fun locationIsBefore(
        publicationId: Int,
        location: SimpleLocatorData,
        other: WebClientLocation,
    ): Boolean {
        val result = input.send(
            ReaderPublicationOutgoingRequest.LocationIsBefore(
                publicationId = publicationId,
                location = WebClientLocation.Locator(location),
                otherLocation = other,
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.LocationIsBefore

        return result.result
    }

    /**
     * Answers the web side's request to decrypt a resource. The base64 payload is decoded and
     * passed, together with its metadata and XML encryption info, to the publication's method
     * named in the request; the plain bytes are returned base64 encoded. A break anywhere in that
     * chain ends in DecryptionFailException.
     */
    @Throws(DecryptionFailException::class)
    fun decryptResource(request: ReaderPublicationIncomingRequest): ReaderPublicationOutgoingResponse.DecryptResource {
        // The when has no else branch, so as an expression it compiles only while DecryptResource
        // is the only subtype the compiler sees. Adding a new incoming request type forces a
        // branch here.
        val decryptResourceRequest = when (request) {
            is ReaderPublicationIncomingRequest.DecryptResource -> request
        }
        // Stays null when the interactor is unset, the publication id is unknown, the publication
        // is not an EpubReaderPublicationImpl, the method name is missing from
        // encryptionMethodsByName, or decrypt itself returns null.
        val result =
            interactor?.findPublication(decryptResourceRequest.publicationId)?.let { publication ->
                when (publication) {
                    is EpubReaderPublicationImpl -> {
                        val method = decryptResourceRequest.encryptionMethodName

                        // Malformed base64 makes Base64.decode throw IllegalArgumentException.
                        // That exception escapes as it is, not as DecryptionFailException.
                        publication.encryptionMethodsByName.get(method)
                            ?.let { decryptionMethod ->
                                val decodedResource =
                                    Base64.decode(
                                        decryptResourceRequest.base64,
                                        Base64.NO_WRAP
                                    )
                                decryptionMethod.decrypt(
                                    encryptedBytes = decodedResource,
                                    encryptedResourceMetadata = decryptResourceRequest.resourceMetadata,
                                    xmlEncryptionEntry = decryptResourceRequest.xmlEncryptionInfo
                                )
                            }
                    }

                    else -> {
                        null
                    }
                }?.let { decodedData ->
                    val encodedData = Base64.encodeToString(decodedData, Base64.NO_WRAP)
                    // The plain bytes were re-encoded with NO_WRAP, so the reply is one unbroken
                    // base64 string, the same form the request payload was decoded from.
                    ReaderPublicationOutgoingResponse.DecryptResource(
                        base64 = encodedData,
                    )
                }
            }

        // Turns every null path above into one exception type for the caller.
        if (result == null) {
            throw DecryptionFailException()
        }

        return result
    }

    /**
     * Arguments go into the request by position, so their order must keep matching the request
     * constructor. The returned locator may be null.
     */
    suspend fun fetchLocatorFromContentBlock(
        publicationId: Int,
        id: Int,
        startOffset: Int,
        startPath: Int,
        endPath: Int
    ): SimpleLocatorData? {
        val result = input.send(
            ReaderPublicationOutgoingRequest.FetchLocatorFromContentBlock(
                publicationId,
                id,
                startOffset,
                startPath,
                endPath
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.FetchLocatorFromContentBlock

        return result.locator
    }

    /**
     * Keys the callback by requestId, but the progress notification is looked up by its
     * timelineId. requestId must therefore be the id the web side reports back as that timeline
     * id.
     */
    suspend fun createPdfContentPositionTimeline(
        requestId: Int,
        accessId: Int,
        readerDocumentIndices: List<Int>,
        progressCallback: (Double) -> Unit
    ): ReaderPublicationIncomingResponse.CreatePdfContentPositionTimeline {
        // Registered before sending, so progress that arrives while await is still suspended
        // already finds its callback.
        pendingCallbacks[requestId] = progressCallback

        return input.send(
            ReaderPublicationOutgoingRequest.CreatePdfContentPositionTimeline(
                requestId,
                accessId,
                readerDocumentIndices,
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.CreatePdfContentPositionTimeline
    }

    suspend fun createEpubSyncMediaTimeline(
        publicationId: Int,
        readerDocumentIndex: Int,
        readerDocuments: List<Int>,
        configuration: MediaOverlaySyncMediaTimelineConfiguration,
        callback: (Double) -> Unit
    ): ReaderPublicationIncomingResponse.CreateEpubSyncMediaTimeline {
        // Keyed by publicationId, while SyncMediaTimelineCreateProgress is matched on
        // syncMediaTimelineId; both must carry the same number for progress to reach this
        // callback.
        pendingCallbacks[publicationId] = callback

        // Only configuration.audioRendererOptions is sent, not the configuration object itself.
        return input.send(
            ReaderPublicationOutgoingRequest.CreateEpubSyncMediaTimeline(
                publicationId,
                readerDocumentIndex,
                readerDocuments,
                configuration.audioRendererOptions,
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.CreateEpubSyncMediaTimeline
    }

    suspend fun createEpubContentPositionTimeline(
        publicationId: Int,
        readerDocumentIndex: Int,
        readerDocuments: List<Int>,
        configuration: EpubContentPositionTimelineOptions,
        callback: (Double) -> Unit
    ): ReaderPublicationIncomingResponse.CreateEpubContentPositionTimeline {
        // Unlike the sync media variant, the whole options object is sent. Progress arrives as
        // ContentPositionTimelineCreateProgress and is looked up by its timelineId against this
        // publicationId key.
        pendingCallbacks[publicationId] = callback

        return input.send(
            ReaderPublicationOutgoingRequest.CreateEpubContentPositionTimeline(
                publicationId,
                readerDocumentIndex,
                readerDocuments,
                configuration,
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.CreateEpubContentPositionTimeline
    }

    suspend fun createTtsSyncMediaTimeline(
        publicationId: Int,
        readerDocumentIndex: Int,
        readerDocuments: List<Int>,
        tts: Int?,
        index: Int,
        rendererOptions: RendererOptions,
        transformOptions: ContentTransformOptions,
        callback: (Double) -> Unit
    ): ReaderPublicationIncomingResponse.CreateTtsSyncMediaTimeline {
        pendingCallbacks[publicationId] = callback

        // Arguments are positional and index comes before tts here, the reverse of this method's
        // own parameters. Both accept an Int, so a mismatch with the request constructor's order
        // would still compile.
        return input.send(
            ReaderPublicationOutgoingRequest.CreateTtsSyncMediaTimeline(
                publicationId,
                readerDocumentIndex,
                readerDocuments,
                index,
                tts,
                rendererOptions,
                transformOptions
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.CreateTtsSyncMediaTimeline
    }

    /**
     * Returns the content block tree of one reader document.
     */
    suspend fun fetchContentBlockTree(
        publicationId: Int,
        readerDocumentIndex: Int
    ) = (input.send(
        ReaderPublicationOutgoingRequest.FetchContentBlockTree(
            publicationId,
            readerDocumentIndex
        ),
        channelId = channelId,
    ).await() as ReaderPublicationIncomingResponse.FetchContentBlockTree).contentBlocks

    /**
     * Counterpart of locationTextContentBefore: it reads up to limit characters after the
     * location.
     */
    suspend fun locationTextContentAfter(
        publicationId: Int,
        location: SimpleLocatorData,
        limit: Int
    ) = (input.send(
        ReaderPublicationOutgoingRequest.LocationTextContentAfter(
            publicationId = publicationId,
            location = WebClientLocation.Locator(location),
            textLength = limit,
        ),
        channelId = channelId,
    ).await() as ReaderPublicationIncomingResponse.LocationTextContentAfter).result

    suspend fun locationContains(
        publicationId: Int,
        location: SimpleLocatorData,
        other: WebClientLocation
    ): Boolean {
        val result = input.send(
            ReaderPublicationOutgoingRequest.LocationContains(
                publicationId = publicationId,
                location = WebClientLocation.Locator(location),
                otherLocation = other,
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.LocationContains

        return result.result
    }

    /**
     * Sends options unchanged and returns the navigation item references found for the location.
     */
    suspend fun fetchNavigationItemReferences(
        publicationId: Int,
        location: SimpleLocatorData,
        options: FetchNavigationItemReferencesOptions
    ) = (input.send(
        ReaderPublicationOutgoingRequest.FetchNavigationItemReferences(
            publicationId = publicationId,
            location = WebClientLocation.Locator(location),
            options = options,
        ),
        channelId = channelId,
    ).await() as ReaderPublicationIncomingResponse.FetchNavigationItemReferences).result

    /**
     * Returns the location collapsed to its end point; collapseToStart gives the start point
     * instead.
     */
    suspend fun collapseToEnd(
        publicationId: Int,
        location: SimpleLocatorData,
    ) = (input.send(
        ReaderPublicationOutgoingRequest.LocationCollapseToEnd(
            publicationId = publicationId,
            location = WebClientLocation.Locator(location),
        ),
        channelId = channelId,
    ).await() as ReaderPublicationIncomingResponse.LocationCollapseToEnd).result

    /**
     * Unlike the other location methods, this takes an already wrapped locator. mode selects which
     * content block targets are fetched.
     */
    suspend fun fetchLocationContentBlockTargets(
        publicationId: Int,
        location: WebClientLocation.Locator,
        mode: ContentBlockTargetFetchMode
    ) = (input.send(
        ReaderPublicationOutgoingRequest.LocationFetchContentBlockTargets(
            publicationId = publicationId,
            location = location,
            fetchMode = mode,
        ),
        channelId = channelId,
    ).await() as ReaderPublicationIncomingResponse.LocationFetchContentBlockTargets).contentBlockTargets

    /**
     * Returns the StorageSetItems response on success and Unit when anything throws. The declared
     * type is Any, so callers must test the result's type to tell the two cases apart.
     */
    suspend fun setStorageItems(
        publicationId: Int,
        type: ReaderPublicationStorageAreaType,
        items: List<ReaderPublicationStorageEntry>,
        emitStorageChangedEngineEvent: Boolean
    ): Any {
        try {
            return input.send(
                ReaderPublicationOutgoingRequest.StorageSetItems(
                    publicationId = publicationId,
                    storageAreaType = type,
                    items = items,
                    emitStorageChangedEngineEvent = emitStorageChangedEngineEvent,
                ),
                channelId = channelId,
            ).await() as ReaderPublicationIncomingResponse.StorageSetItems
        } catch (throwable: Exception) {
            // Exception also covers CancellationException, so a cancelled call returns Unit here
            // instead of rethrowing.
            return Unit
        }
    }

    /**
     * Keeps requesting the next part of stream id and appends each decoded chunk to stream until a
     * part reports done. The do-while sends at least one request even if the stream is already
     * finished, so callers must check done first, as fetchResourceData does. A part with no base64
     * adds nothing but does not end the loop.
     */
    suspend fun prepareOutputStreamAsync(id: Int, stream: ByteArrayOutputStream) {
        do {
            val partResponse = fetchNextStreamPartAsync(id)

            // The write runs on ioDispatcher, and the next request is sent only after it returns,
            // so chunks land in the order they arrived.
            withContext(
                ioDispatcher
            ) {
                partResponse.base64?.let {
                    val partData = Base64.decode(it, Base64.NO_WRAP)
                    stream.write(partData)
                }
            }
        } while (!partResponse.done)
    }

    /**
     * The id argument is sent as baseUrl.
     */
    suspend fun fetchLocatorFromHref(
        publicationId: Int,
        href: String,
        id: String?,
    ): ReaderPublicationIncomingResponse.EpubFetchLocatorFromHref {
        return input.send(
            ReaderPublicationOutgoingRequest.EpubFetchLocatorFromHref(
                publicationId = publicationId,
                href = href,
                baseUrl = id,
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.EpubFetchLocatorFromHref
    }

    /**
     * Example: a resource split into three parts yields a start reply holding the first chunk with
     * done false, then two ResourceStreamNext replies, the last with done true. The returned array
     * holds the three decoded chunks in that order.
     */
    suspend fun fetchResourceData(
        publicationId: Int,
        href: String
    ): ByteArray {
        val streamStartResult = input.send(
            ReaderPublicationOutgoingRequest.ResourceStreamStart(
                publicationId = publicationId,
                resourceUrl = href,
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.ResourceStreamStart

        val stream = ByteArrayOutputStream()

        withContext(
            ioDispatcher
        ) {
            val data = Base64.decode(streamStartResult.base64, Base64.NO_WRAP)
            stream.write(data)
        }

        // Skips the loop when everything came in the first reply, because prepareOutputStreamAsync
        // always asks at least once.
        if (!streamStartResult.done) {
            prepareOutputStreamAsync(streamStartResult.streamId, stream)
        }

        return stream.toByteArray()
    }

    /**
     * One round trip for the next chunk; done on the reply tells the caller whether to ask again.
     */
    suspend fun fetchNextStreamPartAsync(
        streamId: Int
    ): ReaderPublicationIncomingResponse.ResourceStreamNext {
        return input.send(
            ReaderPublicationOutgoingRequest.ResourceStreamNext(
                streamId = streamId,
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.ResourceStreamNext
    }

    /**
     * Hands a timeline's creation progress to the callback kept under its id, and a storage change
     * to the publication it names.
     */
    fun handleNotification(notification: ReaderPublicationIncomingNotification) {
        // Progress for an id with no stored callback is dropped. A StorageChanged notification is
        // dropped when the interactor is unset or the publication is not an
        // EpubReaderPublicationImpl.
        when (notification) {
            is ReaderPublicationIncomingNotification.ContentPositionTimelineCreateProgress ->
                pendingCallbacks[notification.timelineId]?.invoke(notification.progress)
            is ReaderPublicationIncomingNotification.SyncMediaTimelineCreateProgress ->
                pendingCallbacks[notification.syncMediaTimelineId]?.invoke(notification.progress)
            is ReaderPublicationIncomingNotification.StorageChanged ->
                (interactor?.findPublication(notification.publicationId) as? EpubReaderPublicationImpl)?.onStorageChanged(notification.event)
        }
    }

    /**
     * Must run before incoming decrypt requests or storage notifications are handled; a later call
     * replaces the interactor.
     */
    internal fun setInteractor(interactor: BridgeInteractor) {
        this.interactor = interactor;
    }

    /**
     * Resolves a navigation item id to a locator, which may be null.
     */
    suspend fun fetchContentLocation(publicationId: Int, itemId: Int): SimpleLocatorData? {
        val result = input.send(
            ReaderPublicationOutgoingRequest.FetchLocatorFromNavigationItem(
                publicationId = publicationId,
                navigationItemId = itemId,
            ),
            channelId = channelId,
        ).await() as ReaderPublicationIncomingResponse.FetchLocatorFromNavigationItem

        return result.locator
    }

    /**
     * Runs after the declarations above and gives channelId, the parent job and the empty callback
     * map their only values.
     */
    init {
        channelId = NativeBridgeChannelId.READER_PUBLICATION
        coroutineScope = SupervisorJob()
        pendingCallbacks = mutableMapOf<Int, (Double) -> Unit>()
    }
}
