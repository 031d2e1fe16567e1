/*
 * Exposes a synchronized-media timeline whose metadata is copied from the timeline data at
 * construction. Conversions between offsets and positions are computed locally from the segment
 * durations. Lookups by locator, navigation item and range are sent over the channel, tagged with
 * channelId. Each lookup has a suspend form that wraps the channel's result, or any thrown error,
 * in a TelnetroResult. Each also has a callback form that hands the suspend form to
 * CoroutineBridge in this Main-dispatcher scope.
 */
package reader

import app.bridge.channel.SyncMediaChannel
import com.telnetro.core.io.TelnetroResult
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.telnetro.readingsystem.base.SyncMediaSegmentData
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.SyncMediaTimelineData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.InvalidReaderPublicationNavigationItem
import com.telnetro.readingsystem.exception.toTelnetroException
import coroutine.CoroutineBridge
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import locator.SimpleLocatorData
import app.navigation.NavigationItem

/**
 * Implementation of the [SyncMediaTimeline] interface that forwards its requests over a [SyncMediaChannel].
 */
class SyncMediaTimelineImpl(
    internal val channelId: Int,
    timelineData: SyncMediaTimelineData,
    private val channel: SyncMediaChannel,
) : SyncMediaTimeline, CoroutineScope {

    /**
     * The callback overloads launch their work in this scope, so it is dispatched on the main
     * dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    private val timelineData: SyncMediaTimelineData = timelineData

    override val syncMediaFormat: SyncMediaFormat = timelineData.syncMediaFormat

    override val approximateDurationMs: Int = timelineData.approximateDurationMs

    override val readerPublicationDefaultLocatorUrl =
        timelineData.readerPublicationDefaultLocatorUrl

    override val mediaObjects = timelineData.mediaObjects

    /**
     * Copied once with toList, so the conversion methods below index a fixed snapshot of the
     * segments.
     */
    override val segments: List<SyncMediaSegmentData> = timelineData.segments.toList()


    /**
     * Sums the durations of the segments before the position's segment, then adds the offset
     * within it; e.g. durations 1000, 2000, 500 and position (1, 1500) give 1000 + 1500 = 2500.
     */
    override fun getApproximateOffsetMs(position: SyncMediaTimelinePositionData): Int {
        // A negative segment index maps to the start of the timeline.
        if (position.segmentIndex < 0) {
            return 0
        }

        // An index past the last segment, such as segments.size from the reverse conversion, maps
        // to the declared total duration rather than to a sum.
        if (position.segmentIndex > segments.lastIndex) {
            return approximateDurationMs
        }

        var offset = 0
        for (segmentIndex in 0 until position.segmentIndex) {
            offset += segments[segmentIndex].approximateDurationMs
        }

        offset += position.offsetWithinSegmentMs

        return offset
    }

    /**
     * Subtracts segment durations until the remainder falls inside one segment; with durations
     * 1000, 2000, 500, offset 2500 leaves 1500 after the first segment and gives (1, 1500).
     */
    override fun getTimelinePositionFromApproximateOffsetMs(
        approximateOffsetMs: Int
    ): SyncMediaTimelinePositionData {
        if (approximateOffsetMs <= 0) {
            return SyncMediaTimelinePositionData(0, 0)
        }

        var remainingOffset = approximateOffsetMs

        for ((index, element) in segments.withIndex()) {
            val segmentDuration = element.approximateDurationMs

            // The strict comparison places an offset exactly on a boundary at the start of the
            // next segment, with offset 0 within it.
            if (remainingOffset < segmentDuration) {
                return SyncMediaTimelinePositionData(index, remainingOffset)
            }

            remainingOffset -= segmentDuration
        }

        // Offsets at or beyond the summed durations give the index one past the last segment,
        // which getApproximateOffsetMs maps back to approximateDurationMs.
        return SyncMediaTimelinePositionData(segments.size, 0)
    }


    override suspend fun fetchTimelinePosition(
        locator: SimpleLocatorData
    ): TelnetroResult<SyncMediaTimelinePositionData> =
        try {
            val timelinePosition =
                channel.fetchTimelinePosition(channelId, WebClientLocation.Locator(locator))
            TelnetroResult.Success(timelinePosition)
        } catch (error: Throwable) {
            TelnetroResult.Error(error.toTelnetroException())
        }

    override fun fetchTimelinePosition(
        locator: SimpleLocatorData,
        onSuccess: (SyncMediaTimelinePositionData) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        // Passes the suspend overload and both callbacks to CoroutineBridge, launched in this
        // scope.
        CoroutineBridge.launchWithCallbacks(this, { fetchTimelinePosition(locator) }, onSuccess, onError)
    }

    override suspend fun fetchLocator(
        position: SyncMediaTimelinePositionData
    ): TelnetroResult<SimpleLocatorData> =
        try {
            val locator = channel.fetchLocator(channelId, position)
            TelnetroResult.Success(locator)
        } catch (error: Throwable) {
            TelnetroResult.Error(error.toTelnetroException())
        }

    override fun fetchLocator(
        position: SyncMediaTimelinePositionData,
        onSuccess: (SimpleLocatorData) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        CoroutineBridge.launchWithCallbacks(this, { fetchLocator(position) }, onSuccess, onError)
    }

    override suspend fun fetchTimelinePosition(
        item: ReaderPublicationNavigationItem
    ): TelnetroResult<SyncMediaTimelinePositionData> =
        try {
            // Only a NavigationItem supplies the spine index and id sent to the channel; any other
            // item throws InvalidReaderPublicationNavigationItem, which the catch turns into an
            // Error result.
            if (item is NavigationItem) {
                val position = channel.fetchTimelinePosition(
                    channelId,
                    WebClientLocation.NavigationItem(item.spineIndex, item.id)
                )
                TelnetroResult.Success(position)
            } else {
                throw InvalidReaderPublicationNavigationItem()
            }
        } catch (error: Throwable) {
            TelnetroResult.Error(error.toTelnetroException())
        }

    override fun fetchTimelinePosition(
        navigationItem: ReaderPublicationNavigationItem,
        onSuccess: (SyncMediaTimelinePositionData) -> Unit,
        onError: (TelnetroException) -> Unit,
    ): Unit {
        CoroutineBridge.launchWithCallbacks(this, { fetchTimelinePosition(navigationItem) }, onSuccess, onError)
    }

    override suspend fun fetchTimelineRange(
        locator: SimpleLocatorData,
    ): TelnetroResult<SyncMediaTimelineRangeData> =
        try {
            // The locator is passed to the channel as is, not wrapped in a WebClientLocation as in
            // the position lookup.
            val range = channel.fetchTimelineRange(channelId, locator)
            TelnetroResult.Success(range)
        } catch (error: Throwable) {
            TelnetroResult.Error(error.toTelnetroException())
        }

    override fun fetchTimelineRange(
        locator: SimpleLocatorData,
        onSuccess: (SyncMediaTimelineRangeData) -> Unit,
        onError: (TelnetroException) -> Unit,
    ) {
        CoroutineBridge.launchWithCallbacks(this, { fetchTimelineRange(locator) }, onSuccess, onError)
    }
}
