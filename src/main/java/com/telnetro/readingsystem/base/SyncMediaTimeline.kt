package com.telnetro.readingsystem.base

import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.core.io.TelnetroResult
import locator.SimpleLocatorData

/**
 * An interface representing a timeline of SyncMediaObjects (such as audio or video media). The SyncMediaTimeline
 * represents the temporal structure of the SyncMedia. Temporal fragments of the overall media can then be addressed
 * with value objects referred to as SyncMediaTimelineSegment.
 */
interface SyncMediaTimeline {

    /**
     * The duration of the timeline in milliseconds.
     */
    val approximateDurationMs: Int

    /**
     * A list of all media objects that constitute the timeline.
     */
    val mediaObjects: List<SyncMediaObjectData>

    /**
     * SyncMediaTimelineSegments that enables fetching nodes within the text Document in order to align with
     * media time positions.
     */
    val segments: List<SyncMediaSegmentData>

    /**
     * The type of format for this timeline/manifest.
     */
    val syncMediaFormat: SyncMediaFormat

    /**
     * The default locator URL of the reader publication.
     */
    val readerPublicationDefaultLocatorUrl: String

    /**
     * Fetches a locator that matches the provided timeline position data. If the underlying SyncMedia is, for
     * instance, in the form of an audiobook, the locator will represent the text content that corresponds to the
     * audio at the provided time position.
     *
     * @param position A representation of the current position in time in the presented SyncMedia.
     * @return The current locator given the timeline position data.
     */
    suspend fun fetchLocator(
        position: SyncMediaTimelinePositionData,
    ): TelnetroResult<SimpleLocatorData>

    /**
     * Fetches a locator that matches the provided time location. If the underlying SyncMedia is, for
     * instance, in the form of an audiobook, the locator will represent the text content that corresponds to the
     * audio at the provided time position.
     *
     * @param position A representation of the current position in time in the presented SyncMedia.
     * @param onSuccess Called with the locator for the timeline position data.
     * @param onError Called if the locator could not be fetched.
     */
    fun fetchLocator(
        position: SyncMediaTimelinePositionData,
        onSuccess: (SimpleLocatorData) -> Unit,
        onError: (TelnetroException) -> Unit,
    )

    /**
     * Fetches a representation of the time position on the SyncMedia timeline that matches the
     * provided locator. If the underlying SyncMedia is, for instance, in the form of an audiobook, the position will
     * represent a position in the corresponding audio where the text content begins at the provided locator.
     *
     * @param locator The locator for the current text content the reader is looking upon.
     * @return The time position based on the provided locator.
     */
    suspend fun fetchTimelinePosition(
        locator: SimpleLocatorData,
    ): TelnetroResult<SyncMediaTimelinePositionData>

    /**
     * Fetches a representation of the time position on the SyncMedia timeline that matches the
     * provided locator. If the underlying SyncMedia is, for instance, in the form of an audiobook, the position will
     * represent a position in the corresponding audio where the text content begins at the provided locator.
     *
     * @param locator The locator for the current text content the reader is looking upon.
     * @param onSuccess Called with the time position based on the provided locator.
     * @param onError Called if the time position could not be fetched.
     */
    fun fetchTimelinePosition(
        locator: SimpleLocatorData,
        onSuccess: (SyncMediaTimelinePositionData) -> Unit,
        onError: (TelnetroException) -> Unit,
    )

    /**
     * Fetches a representation of the time position on the SyncMedia timeline that matches the
     * provided reader publication navigation item. If the underlying SyncMedia is, for instance, in the form of an
     * audiobook, the position will represent a position in the corresponding audio where the text content begins at
     * the provided navigation item.
     *
     * @param navigationItem The current navigation item.
     * @return The time position based on the provided navigation item.
     */
    suspend fun fetchTimelinePosition(
        item: ReaderPublicationNavigationItem,
    ): TelnetroResult<SyncMediaTimelinePositionData>

    /**
     * Fetches a representation of the time position on the SyncMedia timeline that matches the
     * provided reader publication navigation item. If the underlying SyncMedia is, for instance, in the form of an
     * audiobook, the position will represent a position in the corresponding audio where the text content begins at
     * the provided navigation item.
     *
     * @param navigationItem The current navigation item.
     * @param onSuccess Called with the time position based on the provided navigation item.
     * @param onError Called if the time position could not be fetched.
     */
    fun fetchTimelinePosition(
        navigationItem: ReaderPublicationNavigationItem,
        onSuccess: (SyncMediaTimelinePositionData) -> Unit,
        onError: (TelnetroException) -> Unit,
    )

    /**
     * Fetches a representation of the time range on the SyncMedia timeline that matches the provided locator.
     *
     * @param locator The locator for the current text content the reader is looking upon.
     * @return The time range based on the provided locator.
     */
    suspend fun fetchTimelineRange(
        locator: SimpleLocatorData,
    ): TelnetroResult<SyncMediaTimelineRangeData>

    /**
     * Fetches a representation of the time range on the SyncMedia timeline that matches the provided locator.
     *
     * @param locator The locator for the current text content the reader is looking upon.
     * @param onSuccess Called with the time range based on the provided locator.
     * @param onError Called if the time range could not be fetched.
     */
    fun fetchTimelineRange(
        locator: SimpleLocatorData,
        onSuccess: (SyncMediaTimelineRangeData) -> Unit,
        onError: (TelnetroException) -> Unit,
    )

    /**
     * Get the approximate offset in milliseconds for the provided time position.
     */
    fun getApproximateOffsetMs(
        position: SyncMediaTimelinePositionData,
    ): Int

    /**
     * Get the timeline position for the provided approximate offset in milliseconds.
     */
    fun getTimelinePositionFromApproximateOffsetMs(
        approximateOffsetMs: Int,
    ): SyncMediaTimelinePositionData
}
