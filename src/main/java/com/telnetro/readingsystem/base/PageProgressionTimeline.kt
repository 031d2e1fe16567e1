package com.telnetro.readingsystem.base

import callback.Callback
import locator.SimpleLocatorData

/**
 * The page progression timeline converts between locators, page indexes and timeline positions.
 */
public interface PageProgressionTimeline {
    /**
     * Converts the given page progression timeline position to a locator.
     */
    public suspend fun fetchLocatorFromPosition(position: PageProgressionTimelinePositionData): Any
    /**
     * Callback variant of the suspend overload above; the result is delivered through onSuccess or
     * a failure through onError.
     */
    public fun fetchLocatorFromPosition(position: PageProgressionTimelinePositionData, onSuccess: Callback, onError: Callback): Unit
    public suspend fun fetchLocatorFromPageIndex(pageIndex: Int): Any
    public fun fetchLocatorFromPageIndex(pageIndex: Int, onSuccess: Callback, onError: Callback): Unit

    /**
     * Converts the given locator to a page progression timeline position.
     */
    public suspend fun fetchPositionFromLocator(locator: SimpleLocatorData): Any
    /**
     * Overload that resolves the position from a navigation item instead of a locator.
     */
    public suspend fun fetchPositionFromLocator(navigationItem: ReaderPublicationNavigationItem): Any
    public fun fetchPositionFromLocator(locator: SimpleLocatorData, onSuccess: Callback, onError: Callback): Unit
    public fun fetchPositionFromLocator(navigationItem: ReaderPublicationNavigationItem, onSuccess: Callback, onError: Callback): Unit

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
