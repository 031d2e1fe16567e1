/*
 * Converts between page indexes, timeline positions and reading locators by asking a view channel,
 * and exposes timeline metadata from a data snapshot. Each conversion has a suspending form that
 * returns a result and a callback form that hands that suspending call to the coroutine bridge in
 * this scope. The suspending forms catch every Throwable, including the one raised when the
 * channel replies with null, and return it as an error result rather than throwing. Navigation
 * items are resolved only when they are the app's own navigation item type.
 */
package reader

import com.telnetro.core.io.TelnetroResult
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.readingsystem.base.PageProgressionTimeline
import com.telnetro.readingsystem.base.PageProgressionTimelineData
import com.telnetro.readingsystem.base.PageProgressionTimelinePositionData
import com.telnetro.readingsystem.base.PageProgressionTimelineRangeData
import com.telnetro.readingsystem.base.PageProgressionTimelineType
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.InvalidReaderPublicationNavigationItem
import com.telnetro.readingsystem.exception.toTelnetroException
import app.reader.bridge.ViewChannelApi
import app.bridge.channel.ViewChannel
import coroutine.CoroutineBridge
import locator.SimpleLocatorData
import app.navigation.NavigationItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

internal class PageProgressionTimelineImpl(
    data: PageProgressionTimelineData,
    readerViewChannelInteractor: ViewChannel
) : CoroutineScope, PageProgressionTimeline {
    /**
     * Coroutines launched in this scope start on the main dispatcher; the context holds no Job, so
     * this class has no handle to cancel them together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main
    /**
     * Mutable so a new snapshot can replace it; the type, page count and visible range getters
     * read through it on every access, so they reflect the latest snapshot.
     */
    var timelineData: PageProgressionTimelineData = data
    /**
     * Every fetch goes through this channel, held by its ViewChannelApi type.
     */
    val readerViewChannel: ViewChannelApi = readerViewChannelInteractor

    override val timelineType: PageProgressionTimelineType
        get() = timelineData.timelineType

    override val totalNumberOfPages: Int
        get() = timelineData.totalNumberOfPages

    override val visibleTimelineRange: PageProgressionTimelineRangeData
        get() = timelineData.visibleTimelineRange

    // Runs the suspending variant in this scope and reports the result through the callbacks.
    override fun fetchLocatorFromPageIndex(
        pageIndex: Int,
        onSuccess: (SimpleLocatorData) -> Unit,
        onError: (TelnetroException) -> Unit
    ) {
        CoroutineBridge.launchWithCallbacks(this, { fetchLocatorFromPageIndex(pageIndex) }, onSuccess, onError)
    }

    override suspend fun fetchLocatorFromPageIndex(pageIndex: Int): TelnetroResult<SimpleLocatorData> {
        try {
            // The non-null assertion turns a null reply into an exception, which the catch below
            // returns as an error result.
            return TelnetroResult.Success(readerViewChannel.fetchLocatorFromPageIndex(pageIndex)!!)
        } catch (exception: Throwable) {
            return TelnetroResult.Error(exception.toTelnetroException())
        }
    }

    override fun fetchLocatorFromPosition(
        position: PageProgressionTimelinePositionData,
        onSuccess: (SimpleLocatorData) -> Unit,
        onError: (TelnetroException) -> Unit
    ) {
        CoroutineBridge.launchWithCallbacks(this, { fetchLocatorFromPosition(position) }, onSuccess, onError)
    }

    override suspend fun fetchLocatorFromPosition(
        position: PageProgressionTimelinePositionData
    ): TelnetroResult<SimpleLocatorData> {
        try {
            return TelnetroResult.Success(readerViewChannel.fetchLocatorFromPosition(position)!!)
        } catch (exception: Throwable) {
            return TelnetroResult.Error(exception.toTelnetroException())
        }
    }

    override fun fetchPositionFromLocator(
        locator: SimpleLocatorData,
        onSuccess: (PageProgressionTimelinePositionData) -> Unit,
        onError: (TelnetroException) -> Unit
    ) {
        CoroutineBridge.launchWithCallbacks(this, { fetchPositionFromLocator(locator) }, onSuccess, onError)
    }

    override suspend fun fetchPositionFromLocator(
        locator: SimpleLocatorData
    ): TelnetroResult<PageProgressionTimelinePositionData> {
        try {
            // Wrapping the locator in a WebClientLocation lets this overload and the navigation
            // item overload share one channel method.
            return TelnetroResult.Success(
                readerViewChannel.fetchPositionFromLocator(
                    WebClientLocation.Locator(
                        locator
                    )
                )!!
            )
        } catch (exception: Throwable) {
            return TelnetroResult.Error(exception.toTelnetroException())
        }
    }

    /**
     * This overload keeps the locator method name but takes a navigation item, which is resolved
     * by its spine index and id.
     */
    override fun fetchPositionFromLocator(
        navigationItem: ReaderPublicationNavigationItem,
        onSuccess: (PageProgressionTimelinePositionData) -> Unit,
        onError: (TelnetroException) -> Unit
    ) {
        CoroutineBridge.launchWithCallbacks(this, { fetchPositionFromLocator(navigationItem) }, onSuccess, onError)
    }

    override suspend fun fetchPositionFromLocator(
        navigationItem: ReaderPublicationNavigationItem
    ): TelnetroResult<PageProgressionTimelinePositionData> {
        try {
            // Only NavigationItem exposes the spine index and id the channel needs; any other
            // implementation is rejected here, and the catch below returns that rejection as an
            // error result.
            if (navigationItem !is NavigationItem) {
                throw InvalidReaderPublicationNavigationItem()
            }

            return TelnetroResult.Success(
                readerViewChannel.fetchPositionFromLocator(
                    WebClientLocation.NavigationItem(
                        navigationItem.spineIndex,
                        navigationItem.id
                    )
                )!!
            )
        } catch (exception: Throwable) {
            // This also returns the invalid navigation item case and a null channel reply as
            // errors, so the caller never receives a thrown exception.
            return TelnetroResult.Error(exception.toTelnetroException())
        }
    }
}
