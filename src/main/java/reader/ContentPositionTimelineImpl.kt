/*
 * Answers content-position-timeline queries by forwarding each one, with the session id fixed at
 * construction, to a ContentPositionTimelineChannel and wrapping the outcome in a TelnetroResult.
 * Locators and navigation items are first turned into WebClientLocation values, and navigation
 * items are accepted only when they are the app's NavigationItem type. The suspend methods do the
 * work and put failures from the cast or the channel into TelnetroResult.Error. The callback
 * methods start those suspend methods in this object's own coroutine scope through
 * CoroutineBridge. length, readerDocuments, serializedData and unit are only stored and exposed.
 */
package reader

import coroutine.CoroutineBridge
import app.bridge.channel.ContentPositionTimelineChannel
import com.telnetro.core.base.IntegerRange
import com.telnetro.core.io.TelnetroResult
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.nativebridge.message.contentpositiontimeline.ContentPositionTimelinePositionResult
import com.telnetro.readingsystem.base.ContentPositionTimeline
import com.telnetro.readingsystem.base.ContentPositionTimelineUnit
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.InvalidReaderPublicationNavigationItem
import com.telnetro.readingsystem.exception.toTelnetroException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import locator.SimpleLocatorData
import app.navigation.NavigationItem

/**
 * Internal implementation of the [ContentPositionTimeline] interface.
 */
public class ContentPositionTimelineImpl(
    private val sessionId: Int,
    override val length: Int,
    override val readerDocuments: List<ReaderDocument>,
    override val serializedData: String,
    override val unit: ContentPositionTimelineUnit,
    private val channel: ContentPositionTimelineChannel,
) : ContentPositionTimeline, CoroutineScope {
    /**
     * The context holds Dispatchers.Main and no Job, so the coroutines started by the callback
     * methods run on the main thread and have no parent job through which they could be cancelled
     * together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    override suspend fun fetchLocator(position: Int): TelnetroResult<SimpleLocatorData> {
        // runCatching turns every throwable from the channel into TelnetroResult.Error, so callers
        // of the suspend variants never see an exception; this also catches CancellationException,
        // which is then returned as an Error rather than propagated.
        return runCatching {
            // Every channel call passes the same sessionId. The position is sent unchanged, with
            // no check against length here.
            TelnetroResult.Success(this.channel.fetchLocator(sessionId, position))
        }.getOrElse { TelnetroResult.Error(it.toTelnetroException()) }
    }

    override suspend fun fetchLocatorAsRange(
        startPosition: Int,
        endPosition: Int
    ): TelnetroResult<SimpleLocatorData> {
        return runCatching {
            // startPosition and endPosition go to the channel as given, and their order is not
            // checked here.
            TelnetroResult.Success(this.channel.fetchLocatorAsRange(sessionId, startPosition, endPosition))
        }.getOrElse { TelnetroResult.Error(it.toTelnetroException()) }
    }

    override suspend fun fetchTimelinePosition(locator: SimpleLocatorData): TelnetroResult<Int> {
        return runCatching {
            // The locator is wrapped as WebClientLocation.Locator, which is the same wrapping used
            // by the range and intersection queries below.
            TelnetroResult.Success(
                this.channel.fetchTimelinePosition(
                    sessionId,
                    WebClientLocation.Locator(locator),
                )
            )
        }.getOrElse { TelnetroResult.Error(it.toTelnetroException()) }
    }

    override suspend fun fetchTimelinePosition(
        navigationItem: ReaderPublicationNavigationItem
    ): TelnetroResult<Int> {
        return runCatching {
            // as? yields null for any other implementation of ReaderPublicationNavigationItem, and
            // the throw that follows is caught by the surrounding runCatching. A foreign item
            // therefore comes back as an Error result and is never raised to the caller.
            val item = navigationItem as? NavigationItem ?: throw InvalidReaderPublicationNavigationItem()
            TelnetroResult.Success(
                this.channel.fetchTimelinePosition(
                    sessionId,
                    WebClientLocation.NavigationItem(item.spineIndex, item.id)
                )
            )
        }.getOrElse { TelnetroResult.Error(it.toTelnetroException()) }
    }

    /**
     * There are two levels of result: the outer Error only means the whole channel call failed,
     * and each inner result reports one locator.
     */
    override suspend fun fetchTimelinePositions(
        locators: List<SimpleLocatorData>
    ): TelnetroResult<List<TelnetroResult<Int>>> {
        return runCatching {
            val positions = this.channel.fetchTimelinePositions(
                sessionId,
                locators.map { WebClientLocation.Locator(it) }
            )
            // The inner list follows the order in which the channel returns its results. Per-item
            // failures keep the channel's errorMessage and errorType.
            TelnetroResult.Success(
                positions.map {
                    // This when is used as a value and has no else branch, so it must cover every
                    // subtype of ContentPositionTimelinePositionResult. A new subtype would stop
                    // this code from compiling.
                    when (it) {
                        is ContentPositionTimelinePositionResult.Success -> TelnetroResult.Success(it.result)
                        is ContentPositionTimelinePositionResult.Error -> TelnetroResult.Error(
                            TelnetroException(it.errorMessage, it.errorType)
                        )
                    }
                }
            )
        }.getOrElse { TelnetroResult.Error(it.toTelnetroException()) }
    }

    override suspend fun fetchTimelinePositionsForNavigationItems(
        navigationItems: List<ReaderPublicationNavigationItem>
    ): TelnetroResult<List<TelnetroResult<Int>>> {
        return runCatching {
            val positions = this.channel.fetchTimelinePositions(
                sessionId,
                navigationItems.map {
                    // The cast runs inside map before the channel is called. One invalid item
                    // among, say, five therefore fails the whole batch as an outer Error and sends
                    // nothing to the channel, instead of giving one inner Error.
                    val item = it as? NavigationItem ?: throw InvalidReaderPublicationNavigationItem()
                    WebClientLocation.NavigationItem(item.spineIndex, item.id)
                }
            )
            TelnetroResult.Success(
                positions.map {
                    when (it) {
                        is ContentPositionTimelinePositionResult.Success -> TelnetroResult.Success(it.result)
                        is ContentPositionTimelinePositionResult.Error -> TelnetroResult.Error(
                            TelnetroException(it.errorMessage, it.errorType)
                        )
                    }
                }
            )
        }.getOrElse { TelnetroResult.Error(it.toTelnetroException()) }
    }

    override suspend fun fetchTimelineRange(locator: SimpleLocatorData): TelnetroResult<IntegerRange> {
        return runCatching {
            // Returns the IntegerRange that the channel reports for the location, without changing
            // it.
            TelnetroResult.Success(this.channel.fetchTimelineRange(sessionId, WebClientLocation.Locator(locator)))
        }.getOrElse { TelnetroResult.Error(it.toTelnetroException()) }
    }

    override suspend fun fetchTimelineRange(navigationItem: ReaderPublicationNavigationItem): TelnetroResult<IntegerRange> {
        return runCatching {
            // As with the other navigation-item methods, an item of another type becomes an Error
            // result here and the channel is never called.
            val item = navigationItem as? NavigationItem ?: throw InvalidReaderPublicationNavigationItem()
            TelnetroResult.Success(
                this.channel.fetchTimelineRange(
                    sessionId,
                    WebClientLocation.NavigationItem(item.spineIndex, item.id)
                )
            )
        }.getOrElse { TelnetroResult.Error(it.toTelnetroException()) }
    }

    override suspend fun intersectsLocator(locator: SimpleLocatorData): TelnetroResult<Boolean> {
        return runCatching {
            // The Boolean answer comes straight from the channel, so a channel failure gives an
            // Error result rather than false.
            TelnetroResult.Success(
                this.channel.intersectsLocator(
                    sessionId,
                    WebClientLocation.Locator(locator),
                )
            )
        }.getOrElse { TelnetroResult.Error(it.toTelnetroException()) }
    }

    override suspend fun intersectsLocator(navigationItem: ReaderPublicationNavigationItem): TelnetroResult<Boolean> {
        return runCatching {
            val item = navigationItem as? NavigationItem ?: throw InvalidReaderPublicationNavigationItem()
            TelnetroResult.Success(
                this.channel.intersectsLocator(
                    sessionId,
                    WebClientLocation.NavigationItem(item.spineIndex, item.id)
                )
            )
        }.getOrElse { TelnetroResult.Error(it.toTelnetroException()) }
    }

    // Callback variants: run the suspend variant in this scope and report through the callbacks.

    override fun fetchLocator(
        position: Int,
        onSuccess: (SimpleLocatorData) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // The call returns at once; onSuccess or onError runs later, from the coroutine started in
        // this scope, with the value or exception unpacked from the TelnetroResult.
        CoroutineBridge.launchWithCallbacks(this, { fetchLocator(position) }, onSuccess, onError)
    }

    override fun fetchLocatorAsRange(
        startPosition: Int,
        endPosition: Int,
        onSuccess: (SimpleLocatorData) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // Inside the lambda, the two-argument call resolves to the suspend overload, not to this
        // callback method, because the argument counts differ.
        CoroutineBridge.launchWithCallbacks(this, { fetchLocatorAsRange(startPosition, endPosition) }, onSuccess, onError)
    }

    override fun fetchTimelinePosition(
        locator: SimpleLocatorData,
        onSuccess: (Int) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // onSuccess gets the Int that is unpacked from TelnetroResult.Success, and onError gets
        // the exception from TelnetroResult.Error.
        CoroutineBridge.launchWithCallbacks(this, { fetchTimelinePosition(locator) }, onSuccess, onError)
    }

    override fun fetchTimelineRange(
        locator: SimpleLocatorData,
        onSuccess: (IntegerRange) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        CoroutineBridge.launchWithCallbacks(this, { fetchTimelineRange(locator) }, onSuccess, onError)
    }

    override fun intersectsLocator(
        locator: SimpleLocatorData,
        onSuccess: (Boolean) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // Each callback is called from the coroutine that launchWithCallbacks starts in this
        // scope, which is on Dispatchers.Main.
        CoroutineBridge.launchWithCallbacks(this, { intersectsLocator(locator) }, onSuccess, onError)
    }

    override fun fetchTimelinePosition(
        navigationItem: ReaderPublicationNavigationItem,
        onSuccess: (Int) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // Passing an item that is not a NavigationItem ends in onError and not in an exception
        // thrown from this call.
        CoroutineBridge.launchWithCallbacks(this, { fetchTimelinePosition(navigationItem) }, onSuccess, onError)
    }

    override fun fetchTimelineRange(
        navigationItem: ReaderPublicationNavigationItem,
        onSuccess: (IntegerRange) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        CoroutineBridge.launchWithCallbacks(this, { fetchTimelineRange(navigationItem) }, onSuccess, onError)
    }

    override fun intersectsLocator(
        navigationItem: ReaderPublicationNavigationItem,
        onSuccess: (Boolean) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        CoroutineBridge.launchWithCallbacks(this, { intersectsLocator(navigationItem) }, onSuccess, onError)
    }

    override fun fetchTimelinePositions(
        locators: List<SimpleLocatorData>,
        onSuccess: (List<TelnetroResult<Int>>) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // onSuccess can still receive inner Error entries for single locators. onError is only for
        // a failure of the whole call.
        CoroutineBridge.launchWithCallbacks(this, { fetchTimelinePositions(locators) }, onSuccess, onError)
    }

    override fun fetchTimelinePositionsForNavigationItems(
        navigationItems: List<ReaderPublicationNavigationItem>,
        onSuccess: (List<TelnetroResult<Int>>) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // One navigation item of the wrong type sends the whole batch to onError, because the
        // suspend variant fails before it calls the channel.
        CoroutineBridge.launchWithCallbacks(this, { fetchTimelinePositionsForNavigationItems(navigationItems) }, onSuccess, onError)
    }
}
