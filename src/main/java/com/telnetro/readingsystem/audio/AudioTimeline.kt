package com.telnetro.readingsystem.audio

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesResult
import com.telnetro.readingsystem.base.ReaderPublicationNavigation
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import com.telnetro.readingsystem.base.SyncMediaObjectData
import com.telnetro.readingsystem.base.SyncMediaSegmentData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

/**
 * A timeline containing all synced media from a single publication
 */
public interface AudioTimeline {

    /**
     * Returns the approximate duration of the timeline in milliseconds.
     */
    public fun getApproximateDurationMs(): Int

    /**
     * Returns all the media objects in the timeline
     */
    public fun getMediaObjects(): List<SyncMediaObjectData>

    /**
     * Returns all the media segments in the timeline
     */
    public fun getSegments(): List<SyncMediaSegmentData>

    /**
     * Converts a position in the timeline to an approximate offset in milliseconds.
     *
     * @param position The position to convert.
     * @return The approximate offset in milliseconds.
     */
    public fun getApproximateOffsetMs(position: SyncMediaTimelinePositionData): Int

    /**
     * Converts a point in time to a point in the timeline.
     *
     * @param approximateOffsetMs The offset in milliseconds to convert.
     * @return The position in the timeline.
     */
    public fun getTimelinePositionFromApproximateOffsetMs(approximateOffsetMs: Int): SyncMediaTimelinePositionData

    /**
     * Get a list of all the media references that are part of a navigation item.
     *
     * @param timelinePosition The timeline position to use for matching.
     * @param publicationNavigation The publication's hierarchical structure.
     * @param options The options to use when fetching the references.
     */
    public fun getNavigationItemReferences(
        timelinePosition: SyncMediaTimelinePositionData,
        publicationNavigation: ReaderPublicationNavigation,
        options: FetchNavigationItemReferencesOptions
    ): FetchNavigationItemReferencesResult

    /**
     * Returns a timeline position that matches a navigation item.
     *
     * @param navigationItem The navigation item object.
     * @return The timeline position that matches the navigation item or an error.
     */
    public fun getTimelinePosition(navigationItem: ReaderPublicationNavigationItem): TelnetroResult<SyncMediaTimelinePositionData>

}
