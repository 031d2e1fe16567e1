/*
 * Pairs a publication's navigation with a map from each navigation item id to that item's timeline
 * position.
 */
package app.navigation2

import com.telnetro.readingsystem.base.ReaderPublicationNavigation

data class PublicationNavigationWithTimelinePositions(
    val publicationNavigation: ReaderPublicationNavigation,
    /**
     * Map[ID of nav item -> timeline position]
     */
    val navItemTimelinePositionMappings: Map<Int, ReaderPublicationNavigationItemTimelinePosition>,
)
