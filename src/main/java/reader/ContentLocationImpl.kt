/*
 * Represents one reading location in a publication, held as a locator, and answers questions about
 * it by calling ReaderPublicationChannel with the publication's accessId and this locator. Each
 * suspend method wraps the channel's answer in TelnetroResult.Success and turns an exception
 * thrown inside its try block into TelnetroResult.Error. Operations that yield a new location
 * (ranges and collapses) build a fresh ContentLocationImpl around the returned locator, sharing
 * the same channel and publication and leaving the receiver unchanged. Indices and ids returned by
 * the channel are resolved locally: block targets against the spine's content block trees, reader
 * documents against the spine, and navigation references against the publication's navigation,
 * which is fetched on demand. The callback overloads run the matching suspend method on the main
 * dispatcher through CoroutineBridge.
 */
package reader

import app.bridge.channel.ReaderPublicationChannel
import callback.Callback
import com.telnetro.core.io.TelnetroResult
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.readingsystem.base.ContentBlockTarget
import com.telnetro.readingsystem.base.ContentBlockTargetFetchMode
import com.telnetro.readingsystem.base.ContentLocation
import com.telnetro.readingsystem.base.ContentLocationContentResolver
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesResult
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItemReference
import com.telnetro.readingsystem.base.WebClientFetchNavigationItemReferencesResultData
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.InvalidReaderPublicationNavigationItem
import com.telnetro.readingsystem.exception.toTelnetroException
import app.reader.bridge.ContentBlockTargetImpl
import coroutine.CoroutineBridge
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import locator.SimpleLocatorData
import app.navigation.NavigationItem

/**
 * The three constructor values are never reassigned, so an instance always describes the same
 * locator. Every channel call below passes publication.accessId first and this locator second.
 */
class ContentLocationImpl(
    override val locator: SimpleLocatorData,
    internal val channel: ReaderPublicationChannel,
    internal val publication: ReaderPublicationImpl
) : ContentLocation, CoroutineScope {
    /**
     * Built once at construction from the same accessId, locator and channel the rest of the class
     * uses. A location returned by createRangeTo or a collapse gets its own resolver bound to its
     * new locator.
     */
    override val contentResolver: ContentLocationContentResolver = TextContentResolver(
        index = publication.accessId,
        locator = locator,
        channel = channel
    )

    /**
     * Read on each access, so CoroutineBridge launches land on the main dispatcher. The context
     * holds no Job, so coroutines launched in this scope have no shared parent job that could
     * cancel them together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /// ------------------------------ Public functions ------------------------------

    override suspend fun fetchContentBlockTargets(
        mode: ContentBlockTargetFetchMode
    ): TelnetroResult<List<ContentBlockTarget>> {
        // Any throw inside the map block, from a failed tree fetch, a missing block id or a bad
        // spine index, is caught here. The whole call then becomes one Error and never a partial
        // list.
        return try {
            // The channel returns only indices and ids: a spine index, a content block id, an
            // anchor point and a character offset and length. Their objects are resolved below.
            val targetData = channel.fetchLocationContentBlockTargets(
                publication.accessId, WebClientLocation.Locator(locator), mode
            )

            // The output keeps the channel's order, one ContentBlockTarget per entry. An empty
            // channel result gives Success with an empty list.
            TelnetroResult.Success(
                targetData.map { target ->
                    val contentBlockTree =
                        when (val treeResult =
                            publication.spine[target.readerDocumentIndexInSpine].fetchContentBlockTree()) {
                            is TelnetroResult.Success -> treeResult.data
                            is TelnetroResult.Error -> throw TelnetroException(
                                "Unable to fetch content block targets",
                                cause = treeResult.exception,
                            )
                        }

                    // The block id must exist in the tree of the document the target names. For
                    // example, a target with spine index 3 and block id "b7" is looked up only in
                    // spine[3]'s tree, and a miss aborts the whole call.
                    val contentBlock = contentBlockTree.getContentBlockById(target.contentBlockId)
                        ?: throw TelnetroException("Unable to fetch content block targets. Unable to get content block by id.")

                    // Anchor point, offset and length are copied unchanged from the channel data;
                    // only the content block is replaced by the resolved object.
                    ContentBlockTargetImpl(
                        anchorPoint = target.anchorPoint,
                        charLength = target.charLength,
                        charOffset = target.charOffset,
                        contentBlock = contentBlock,
                        readerDocumentIndexInSpine = target.readerDocumentIndexInSpine
                    )

                }
            )
        } catch (ex: Throwable) {
            // Errors keep whatever detail toTelnetroException extracts from the original
            // throwable, including the TelnetroExceptions thrown inside the map above.
            TelnetroResult.Error(ex.toTelnetroException())
        }
    }

    override suspend fun fetchNavigationItemReferences(
        options: FetchNavigationItemReferencesOptions
    ): TelnetroResult<FetchNavigationItemReferencesResult> {
        return try {
            // The channel reports navigation items only by spine index, navigation item id and
            // collection index. attachNavigationItems swaps these for the publication's own
            // objects.
            val result =
                channel.fetchNavigationItemReferences(publication.accessId, locator, options)

            // attachNavigationItems may throw when it cannot load navigation or resolve an id or
            // collection; the catch below turns that into Error.
            TelnetroResult.Success(attachNavigationItems(result))
        } catch (ex: Throwable) {
            TelnetroResult.Error(ex.toTelnetroException())
        }
    }

    override suspend fun fetchReaderDocuments(): TelnetroResult<List<ReaderDocument>> {
        // Only the channel call is inside this try. The spine lookups in the map below run after
        // it.
        val result = try {
            channel.locationFetchReaderDocuments(publication.accessId, locator)
        } catch (ex: Throwable) {
            return TelnetroResult.Error(ex.toTelnetroException())
        }
        // Each returned spine index is looked up in publication.spine in the channel's order.
        // Duplicate indices yield the same document twice, and an empty list yields Success with
        // no documents.
        return TelnetroResult.Success(result.map { readerDocumentIndexInSpine ->
            publication.spine[readerDocumentIndexInSpine]
        })
    }

    override suspend fun contains(otherLocator: SimpleLocatorData): TelnetroResult<Boolean> {
        // The comparison is computed entirely by the channel. This class only wraps the boolean
        // and maps exceptions to TelnetroResult.Error.
        return try {
            TelnetroResult.Success(
                channel.locationContains(
                    publication.accessId, this@ContentLocationImpl.locator, WebClientLocation.Locator(
                        otherLocator
                    )
                )
            )
        } catch (ex: Throwable) {
            TelnetroResult.Error(ex.toTelnetroException())
        }
    }

    /**
     * Only the NavigationItem subtype is accepted, because its spineIndex and id are what the
     * channel needs. Any other implementation fails before the channel is called.
     */
    override suspend fun contains(otherLocator: ReaderPublicationNavigationItem): TelnetroResult<Boolean> {
        return try {
            // as? gives null for any other type, so the elvis throws. The catch then returns Error
            // with InvalidReaderPublicationNavigationItem.
            val navigationItem = otherLocator as? NavigationItem
                ?: throw InvalidReaderPublicationNavigationItem()
            TelnetroResult.Success(
                channel.locationContains(
                    publication.accessId, this@ContentLocationImpl.locator,
                    WebClientLocation.NavigationItem(
                        navigationItem.spineIndex,
                        navigationItem.id
                    )
                )
            )
        } catch (ex: Throwable) {
            TelnetroResult.Error(ex.toTelnetroException())
        }
    }

    /**
     * As with the other comparisons, this location is sent as the first operand and the argument
     * as the second. The boolean comes straight from the channel.
     */
    override suspend fun isAfter(otherLocator: SimpleLocatorData): TelnetroResult<Boolean> {
        return try {
            TelnetroResult.Success(
                channel.locationIsAfter(
                    publication.accessId, this@ContentLocationImpl.locator, WebClientLocation.Locator(
                        otherLocator
                    )
                )
            )
        } catch (ex: Throwable) {
            TelnetroResult.Error(ex.toTelnetroException())
        }
    }

    /**
     * The navigation item reaches the channel as a WebClientLocation.NavigationItem built from
     * spineIndex and id. No other field of the item is sent.
     */
    override suspend fun isAfter(otherLocator: ReaderPublicationNavigationItem): TelnetroResult<Boolean> {
        return try {
            val navigationItem = otherLocator as? NavigationItem
                ?: throw InvalidReaderPublicationNavigationItem()
            TelnetroResult.Success(
                channel.locationIsAfter(
                    publication.accessId, this@ContentLocationImpl.locator,
                    WebClientLocation.NavigationItem(
                        navigationItem.spineIndex,
                        navigationItem.id
                    )
                )
            )
        } catch (ex: Throwable) {
            TelnetroResult.Error(ex.toTelnetroException())
        }
    }

    /**
     * Passes this locator and the other locator to the channel in the same order as isAfter. The
     * meaning of true depends entirely on channel.locationIsBefore.
     */
    override suspend fun isBefore(otherLocator: SimpleLocatorData): TelnetroResult<Boolean> {
        return try {
            TelnetroResult.Success(
                channel.locationIsBefore(
                    publication.accessId, this@ContentLocationImpl.locator, WebClientLocation.Locator(
                        otherLocator
                    )
                )
            )
        } catch (ex: Throwable) {
            TelnetroResult.Error(ex.toTelnetroException())
        }
    }

    /**
     * Same cast-and-wrap pattern as the other navigation item overloads. A non-NavigationItem
     * argument returns Error without calling the channel.
     */
    override suspend fun isBefore(otherLocator: ReaderPublicationNavigationItem): TelnetroResult<Boolean> {
        return try {
            val navigationItem = otherLocator as? NavigationItem
                ?: throw InvalidReaderPublicationNavigationItem()
            TelnetroResult.Success(
                channel.locationIsBefore(
                    publication.accessId, this@ContentLocationImpl.locator,
                    WebClientLocation.NavigationItem(
                        navigationItem.spineIndex,
                        navigationItem.id
                    )
                )
            )
        } catch (ex: Throwable) {
            TelnetroResult.Error(ex.toTelnetroException())
        }
    }

    /**
     * Equality is decided by the channel, not by comparing SimpleLocatorData objects here.
     */
    override suspend fun equalsLocator(otherLocator: SimpleLocatorData): TelnetroResult<Boolean> {
        return try {
            TelnetroResult.Success(
                channel.locationEquals(
                    publication.accessId,
                    this@ContentLocationImpl.locator,
                    WebClientLocation.Locator(otherLocator)
                )
            )
        } catch (ex: Throwable) {
            TelnetroResult.Error(ex.toTelnetroException())
        }
    }

    /**
     * Lets a location be compared with a navigation entry. The channel receives the entry as a
     * spine index and id pair.
     */
    override suspend fun equalsLocator(otherLocator: ReaderPublicationNavigationItem): TelnetroResult<Boolean> {
        return try {
            val navigationItem = otherLocator as? NavigationItem
                ?: throw InvalidReaderPublicationNavigationItem()
            TelnetroResult.Success(
                channel.locationEquals(
                    publication.accessId, this@ContentLocationImpl.locator,
                    WebClientLocation.NavigationItem(
                        navigationItem.spineIndex,
                        navigationItem.id
                    )
                )
            )
        } catch (ex: Throwable) {
            TelnetroResult.Error(ex.toTelnetroException())
        }
    }

    /**
     * The overlap test is also done by the channel; this method only wraps the boolean.
     */
    override suspend fun intersects(otherLocator: SimpleLocatorData): TelnetroResult<Boolean> {
        return try {
            TelnetroResult.Success(
                channel.locationIntersects(
                    publication.accessId, this@ContentLocationImpl.locator, WebClientLocation.Locator(
                        otherLocator
                    )
                )
            )
        } catch (ex: Throwable) {
            TelnetroResult.Error(ex.toTelnetroException())
        }
    }

    /**
     * Follows the same steps as the other navigation item overloads, calling locationIntersects.
     */
    override suspend fun intersects(otherLocator: ReaderPublicationNavigationItem): TelnetroResult<Boolean> {
        return try {
            val navigationItem = otherLocator as? NavigationItem
                ?: throw InvalidReaderPublicationNavigationItem()
            TelnetroResult.Success(
                channel.locationIntersects(
                    publication.accessId, this@ContentLocationImpl.locator,
                    WebClientLocation.NavigationItem(
                        navigationItem.spineIndex,
                        navigationItem.id
                    )
                )
            )
        } catch (ex: Throwable) {
            TelnetroResult.Error(ex.toTelnetroException())
        }
    }

    /**
     * The channel builds the range locator. The wrapping below happens outside the try because
     * constructing ContentLocationImpl involves no channel call.
     */
    override suspend fun createRangeTo(endLocation: SimpleLocatorData): TelnetroResult<ContentLocation> {
        val resultLocator = try {
            channel.locationCreateRangeTo(
                publication.accessId,
                this@ContentLocationImpl.locator,
                WebClientLocation.Locator(endLocation)
            )
        } catch (ex: Throwable) {
            return TelnetroResult.Error(ex.toTelnetroException())
        }
        // Returns a new location; the receiver keeps its original locator because locator is a
        // val.
        return TelnetroResult.Success(ContentLocationImpl(resultLocator, channel, publication))
    }

    /**
     * The cast happens inside the try, so an unsupported navigation item type leaves the method
     * early with Error, like a channel failure.
     */
    override suspend fun createRangeTo(endLocation: ReaderPublicationNavigationItem): TelnetroResult<ContentLocation> {
        val resultLocator = try {
            val navigationItem = endLocation as? NavigationItem
                ?: throw InvalidReaderPublicationNavigationItem()
            channel.locationCreateRangeTo(
                publication.accessId, this@ContentLocationImpl.locator,
                WebClientLocation.NavigationItem(
                    navigationItem.spineIndex,
                    navigationItem.id
                )
            )
        } catch (ex: Throwable) {
            return TelnetroResult.Error(ex.toTelnetroException())
        }
        return TelnetroResult.Success(ContentLocationImpl(resultLocator, channel, publication))
    }

    /**
     * The channel computes the collapsed locator from this one. The result is a separate
     * ContentLocationImpl sharing the same channel and publication.
     */
    override suspend fun collapseToEnd(): TelnetroResult<ContentLocation> {
        val resultLocator = try {
            channel.collapseToEnd(publication.accessId, locator)
        } catch (ex: Throwable) {
            return TelnetroResult.Error(ex.toTelnetroException())
        }
        return TelnetroResult.Success(ContentLocationImpl(resultLocator, channel, publication))
    }

    /**
     * Mirrors collapseToEnd, asking the channel for the start of this location instead.
     */
    override suspend fun collapseToStart(): TelnetroResult<ContentLocation> {
        val resultLocator = try {
            channel.collapseToStart(publication.accessId, locator)
        } catch (ex: Throwable) {
            return TelnetroResult.Error(ex.toTelnetroException())
        }
        return TelnetroResult.Success(ContentLocationImpl(resultLocator, channel, publication))
    }

    /// ------------------------------ Callback helpers ------------------------------

    override fun fetchNavigationItemReferences(
        options: FetchNavigationItemReferencesOptions, onSuccess: Callback, onError: Callback
    ) {
        // Callback variants run the suspend versions in this scope. Because those already fold
        // exceptions into TelnetroResult, success or failure is decided by the result value passed
        // to CoroutineBridge.
        CoroutineBridge.launchWithCallbacks(this, { fetchNavigationItemReferences(options) }, onSuccess, onError)
    }

    /**
     * The bound reference resolves to the no-argument suspend fetchReaderDocuments, not to this
     * callback overload, because it is the only overload CoroutineBridge can invoke without
     * arguments.
     */
    override fun fetchReaderDocuments(onSuccess: Callback, onError: Callback) {
        CoroutineBridge.launchWithCallbacks(this, this::fetchReaderDocuments, onSuccess, onError)
    }

    /**
     * The lambda calls the suspend contains(SimpleLocatorData) overload. Overload choice follows
     * the parameter's static type.
     */
    override fun contains(otherLocation: SimpleLocatorData, onSuccess: Callback, onError: Callback) {
        CoroutineBridge.launchWithCallbacks(this, { contains(otherLocation) }, onSuccess, onError)
    }

    /**
     * Because otherLocation is typed ReaderPublicationNavigationItem, the lambda calls the
     * navigation item overload of contains.
     */
    override fun contains(
        otherLocation: ReaderPublicationNavigationItem,
        onSuccess: Callback,
        onError: Callback
    ) {
        CoroutineBridge.launchWithCallbacks(this, { contains(otherLocation) }, onSuccess, onError)
    }

    /**
     * Runs isAfter(SimpleLocatorData) in this scope on the main dispatcher.
     */
    override fun isAfter(otherLocation: SimpleLocatorData, onSuccess: Callback, onError: Callback) {
        CoroutineBridge.launchWithCallbacks(this, { isAfter(otherLocation) }, onSuccess, onError)
    }

    /**
     * Calls the navigation item overload of isAfter, so an unsupported item type reaches the
     * callbacks as an Error result.
     */
    override fun isAfter(
        otherLocation: ReaderPublicationNavigationItem,
        onSuccess: Callback,
        onError: Callback
    ) {
        CoroutineBridge.launchWithCallbacks(this, { isAfter(otherLocation) }, onSuccess, onError)
    }

    /**
     * Runs isBefore(SimpleLocatorData) in this scope.
     */
    override fun isBefore(otherLocation: SimpleLocatorData, onSuccess: Callback, onError: Callback) {
        CoroutineBridge.launchWithCallbacks(this, { isBefore(otherLocation) }, onSuccess, onError)
    }

    /**
     * Calls the navigation item overload of isBefore.
     */
    override fun isBefore(
        otherLocation: ReaderPublicationNavigationItem,
        onSuccess: Callback,
        onError: Callback
    ) {
        CoroutineBridge.launchWithCallbacks(this, { isBefore(otherLocation) }, onSuccess, onError)
    }

    /**
     * Runs equalsLocator(SimpleLocatorData) in this scope.
     */
    override fun equalsLocator(otherLocation: SimpleLocatorData, onSuccess: Callback, onError: Callback) {
        CoroutineBridge.launchWithCallbacks(this, { equalsLocator(otherLocation) }, onSuccess, onError)
    }

    /**
     * Calls the navigation item overload of equalsLocator.
     */
    override fun equalsLocator(
        otherLocation: ReaderPublicationNavigationItem,
        onSuccess: Callback,
        onError: Callback
    ) {
        CoroutineBridge.launchWithCallbacks(this, { equalsLocator(otherLocation) }, onSuccess, onError)
    }

    /**
     * Runs intersects(SimpleLocatorData) in this scope.
     */
    override fun intersects(otherLocation: SimpleLocatorData, onSuccess: Callback, onError: Callback) {
        CoroutineBridge.launchWithCallbacks(this, { intersects(otherLocation) }, onSuccess, onError)
    }

    /**
     * Calls the navigation item overload of intersects.
     */
    override fun intersects(
        otherLocation: ReaderPublicationNavigationItem,
        onSuccess: Callback,
        onError: Callback
    ) {
        CoroutineBridge.launchWithCallbacks(this, { intersects(otherLocation) }, onSuccess, onError)
    }

    /**
     * Hands the callbacks the TelnetroResult holding the new range location.
     */
    override fun createRangeTo(endLocation: SimpleLocatorData, onSuccess: Callback, onError: Callback) {
        CoroutineBridge.launchWithCallbacks(this, { createRangeTo(endLocation) }, onSuccess, onError)
    }

    /**
     * Calls the navigation item overload of createRangeTo.
     */
    override fun createRangeTo(
        endLocation: ReaderPublicationNavigationItem,
        onSuccess: Callback,
        onError: Callback
    ) {
        CoroutineBridge.launchWithCallbacks(this, { createRangeTo(endLocation) }, onSuccess, onError)
    }

    /**
     * The bound reference targets the no-argument suspend collapseToEnd.
     */
    override fun collapseToEnd(onSuccess: Callback, onError: Callback) {
        CoroutineBridge.launchWithCallbacks(this, this::collapseToEnd, onSuccess, onError)
    }

    /**
     * The bound reference targets the no-argument suspend collapseToStart.
     */
    override fun collapseToStart(onSuccess: Callback, onError: Callback) {
        CoroutineBridge.launchWithCallbacks(this, this::collapseToStart, onSuccess, onError)
    }

    /// ------------------------------ Helpers ------------------------------

    private suspend fun attachNavigationItems(
        value: WebClientFetchNavigationItemReferencesResultData
    ): FetchNavigationItemReferencesResult {
        // A null publicationNavigation is read as "navigation not loaded yet". The branch below
        // loads it and recurses once per call. If fetchPublicationNavigation succeeds but
        // publicationNavigation stays null, the recursion has no other exit.
        val navigationData = publication.publicationNavigation
        // Reading publicationNavigation once into a local keeps the lookups below working on a
        // single snapshot, even if the property changes while this runs.
        if (navigationData == null) {
            // Navigation not loaded yet: fetch it, then try again
            val fetched = publication.fetchPublicationNavigation()
            // A failed navigation fetch becomes a TelnetroException carrying the original cause.
            // fetchNavigationItemReferences then turns it into Error.
            if (fetched is TelnetroResult.Error) {
                throw TelnetroException(
                    "Unable to fetch publication navigation items",
                    cause = fetched.exception
                )
            }
            // Recursing makes the second pass read publicationNavigation again, so the mapping below
            // only ever sees a non-null navigation snapshot.
            return attachNavigationItems(value)
        }

        // Every navigationItemId returned by the channel must exist in this map. The `!!` lookups
        // below throw NullPointerException otherwise. The catch in fetchNavigationItemReferences
        // turns that into TelnetroResult.Error.
        val itemsById = navigationData.itemsById

        // Map each item in the result to the items in the publication navigation
        return FetchNavigationItemReferencesResult(
            itemsAfter = value.itemsAfter.map { item ->
                ReaderPublicationNavigationItemReference(
                    item.readerDocumentIndexInSpine,
                    itemsById[item.navigationItemId]!!,
                    navigationData.navigationCollections.first {
                        // `first` throws NoSuchElementException when no collection has this index.
                        // Like a missing item id, that surfaces to the caller as
                        // TelnetroResult.Error, not as a partial result.
                        it.index == item.collectionIndex
                    }
                )
            },
            itemsBefore = value.itemsBefore.map { item ->
                ReaderPublicationNavigationItemReference(
                    item.readerDocumentIndexInSpine,
                    itemsById[item.navigationItemId]!!,
                    navigationData.navigationCollections.first {
                        // Each item scans navigationCollections from the start until an index
                        // matches. With 40 items and 5 collections that is at most 200
                        // comparisons, and the first matching collection wins if two share an
                        // index.
                        it.index == item.collectionIndex
                    }
                )
            },
            itemsInRange = value.itemsInRange.map { item ->
                ReaderPublicationNavigationItemReference(
                    item.readerDocumentIndexInSpine,
                    itemsById[item.navigationItemId]!!,
                    navigationData.navigationCollections.first {
                        // The three lists are mapped one after another, itemsAfter, then
                        // itemsBefore, then itemsInRange. A failure in any of them discards the
                        // lists already built.
                        it.index == item.collectionIndex
                    }
                )
            }
        )
    }
}
