package com.telnetro.readingsystem.base

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.exception.TelnetroException
import locator.SimpleLocatorData

/**
 * The page progression timeline converts between locators, page indexes and timeline positions.
 */
public interface PageProgressionTimeline {
    /**
     * Converts the given page progression timeline position to a locator.
     */
    public suspend fun fetchLocatorFromPosition(position: PageProgressionTimelinePositionData): TelnetroResult<SimpleLocatorData>
    /**
     * Callback variant of the suspend overload above; the result is delivered through onSuccess or
     * a failure through onError.
     */
    public fun fetchLocatorFromPosition(position: PageProgressionTimelinePositionData, onSuccess: (SimpleLocatorData) -> Unit, onError: (TelnetroException) -> Unit): Unit
    public suspend fun fetchLocatorFromPageIndex(pageIndex: Int): TelnetroResult<SimpleLocatorData>
    public fun fetchLocatorFromPageIndex(pageIndex: Int, onSuccess: (SimpleLocatorData) -> Unit, onError: (TelnetroException) -> Unit): Unit

    /**
     * Converts the given locator to a page progression timeline position.
     */
    public suspend fun fetchPositionFromLocator(locator: SimpleLocatorData): TelnetroResult<PageProgressionTimelinePositionData>
    /**
     * Overload that resolves the position from a navigation item instead of a locator.
     */
    public suspend fun fetchPositionFromLocator(navigationItem: ReaderPublicationNavigationItem): TelnetroResult<PageProgressionTimelinePositionData>
    public fun fetchPositionFromLocator(locator: SimpleLocatorData, onSuccess: (PageProgressionTimelinePositionData) -> Unit, onError: (TelnetroException) -> Unit): Unit
    public fun fetchPositionFromLocator(navigationItem: ReaderPublicationNavigationItem, onSuccess: (PageProgressionTimelinePositionData) -> Unit, onError: (TelnetroException) -> Unit): Unit

    /**
     * The level on which the timeline is calculated.
     */
    public val timelineType: PageProgressionTimelineType
    /**
     * The total number of pages in the timeline.
     */
    public val totalNumberOfPages: Int
    /**
     * The range of the timeline that is currently visible.
     */
    public val visibleTimelineRange: PageProgressionTimelineRangeData
}
