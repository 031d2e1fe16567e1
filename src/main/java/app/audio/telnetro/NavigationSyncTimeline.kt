package app.audio.telnetro

import app.audio.telnetro.util.PositionComparator
import app.audio.publication.PublicationNavigation
import app.navigation2.NavigationItemTimelinePosition
import app.navigation2.ReaderNavigationItem
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerException
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesResult
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ReaderPublicationNavigation
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItemReference
import com.telnetro.readingsystem.base.SyncMediaTimelineData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

/**
 * Timeline whose sync data and navigation item positions are computed elsewhere and handed in; it
 * only answers lookups against them.
 */
internal class NavigationSyncTimeline(
    approximateDurationMs: Int,
    initialSegments: List<OriginalSegment>,
    mediaObjects: List<PlayableMediaObject>,
    resourceProvider: ResourceProvider,
    val timelineData: SyncMediaTimelineData,
    val navItemPositions: Map<NavigationCollectionType, List<NavigationItemTimelinePosition>>,
    val publicationHash: String
) : BaseAudioTimeline(
    approximateDurationMs,
    initialSegments,
    mediaObjects,
    resourceProvider,
    publicationHash
) {
    companion object {
        /**
         * Depth-first pre-order: each item is followed by all its descendants, so every nested
         * item can be found by id in one flat list.
         */
        fun flattenNavigationItems(
            list:List<ReaderNavigationItem>
        ): ArrayList<ReaderNavigationItem> {
            val result = ArrayList<ReaderNavigationItem>()
            for (item in list) {
                result.add(item)
                result.addAll(flattenNavigationItems(item.children))
            }
            return result
        }
    }

    /**
     * Positions from all collection types in one list; getTimelinePosition returns the first match
     * by item id across them.
     */
    val timelinePositions = navItemPositions.values.flatten()

    override fun buildSyncTimelineData(): SyncMediaTimelineData {
        return timelineData
    }

    /**
     * A synchronous method which, given a publication navigation and a reference to a timeline position in a sync media overlays-based audio
     * timeline, returns zero or more publication navigation item references describing the closest navigation items in the navigation available
     * either before, after, or relative to the provided position.
     *
     * The interface will always attempt to find a single reference to each item type (part, section, chapter) in the requested navigation.
     *
     * If given a navigation item types list which has more than one value in it, the interface will attempt to find a navigation item for
     * each matching type. In this case, the returned arrays may contain multiple references describing the same spot in the publication as
     * different kinds of references.
     *
     * @param timelinePosition A sync media overlays synchronization timeline position describing the location on the timeline to which to try to match navigation references.
     * @param publicationNavigation The navigation object from which to find an item reference.
     * @param options Options which define how the search for navigation items is to be done. If no collection types are set, the method will return no references.
     * @return Publication navigation item references for the navigation items which are relative to the given timeline position.
     */
    override fun getNavigationItemReferences(
        timelinePosition: SyncMediaTimelinePositionData,
        publicationNavigation: ReaderPublicationNavigation,
        options: FetchNavigationItemReferencesOptions
    ): FetchNavigationItemReferencesResult {
        // Only navigations of this app's own type carry the hash signature needed to check the
        // publication, so any other type yields no references.
        if (publicationNavigation !is PublicationNavigation) {
            return FetchNavigationItemReferencesResult(emptyList(), emptyList(), emptyList())
        }
        // A navigation from a different publication could share item ids with this one, so it must
        // not be matched against these positions.
        if (publicationNavigation.publicationHashSignature != publicationHash) {
            return FetchNavigationItemReferencesResult(emptyList(), emptyList(), emptyList())
        }
        val itemsAfter = ArrayList<ReaderPublicationNavigationItemReference>()
        val itemsBefore = ArrayList<ReaderPublicationNavigationItemReference>()
        val itemsInRange = ArrayList<ReaderPublicationNavigationItemReference>()
        // With no collection types requested, the loop never runs and all three lists come back
        // empty.
        val collectionTypes = options.collectionTypes ?: emptyList()
        for (collectionType in collectionTypes) {
            // A requested type missing from the navigation or from the position map is skipped,
            // not treated as an error.
            val collection = publicationNavigation.navigationCollections.find { it.type == collectionType } ?: continue
            val itemPositions = navItemPositions[collectionType] ?: continue
            val greedy = options.greedy
            // Positions refer to items by id at any depth, so the lookup below needs the flattened
            // tree; first() throws if an id is absent from it.
            val flattenNavigationItems = flattenNavigationItems(collection.children)
            fun List<NavigationItemTimelinePosition>.toArray() = this.map{
                 ReaderPublicationNavigationItemReference(
                     it.readerDocumentIndexInSpine,
                     flattenNavigationItems.first { item -> item.id == it.itemId },
                     collection
                 )
            }
            val options = if (itemPositions.isNotEmpty()) {
                // Exact equality first; the position is then reported as in range, with neighbours
                // on both sides.
                var cursor = itemPositions.indexOfFirst { timelinePosition == it.position }
                val matched = if (cursor >= 0) {
                    true
                } else {
                    // Without an exact match, use the last position that is not after the given one
                    val nextIndex = itemPositions.indexOfFirst {
                        PositionComparator.compare(timelinePosition, it.position) < 0
                    }
                    // No later position means the given one is past the last item, so the last
                    // item is used; nextIndex 0 gives cursor -1, meaning before every item.
                    cursor = if (nextIndex < 0) itemPositions.lastIndex else nextIndex - 1
                    // An inexact match counts as in range only when greedy is set.
                    greedy
                }
                val matchingPositions = (if (matched && cursor >= 0) listOf(itemPositions[cursor]) else emptyList())
                // With cursor -1 this picks index 0, the first item after the position.
                val positionsAfter = if ( cursor < itemPositions.lastIndex) listOf(itemPositions[cursor + 1]) else emptyList()
                // Without a match the cursor item itself lies before the position; with a match
                // the one before it is the cursor minus one.
                val positionsBefore =  if (!matched) {
                    if (cursor >= 0) listOf(itemPositions[cursor]) else emptyList()
                } else {
                    if (cursor > 0) listOf(itemPositions[cursor - 1]) else emptyList()
                }
                FetchNavigationItemReferencesResult(
                    positionsAfter.toArray(),
                    positionsBefore.toArray(),
                    matchingPositions.toArray()
                )
            } else {
                FetchNavigationItemReferencesResult(emptyList(), emptyList(), emptyList())
            }
            // Results from every collection type are appended, so a single spot can appear once
            // per type.
            itemsAfter.addAll(options.itemsAfter)
            itemsBefore.addAll(options.itemsBefore)
            itemsInRange.addAll(options.itemsInRange)
        }
        return FetchNavigationItemReferencesResult(itemsAfter, itemsBefore, itemsInRange)
    }

    override fun getTimelinePosition(navigationItem: ReaderPublicationNavigationItem): TelnetroResult<SyncMediaTimelinePositionData> {
        if (navigationItem !is ReaderNavigationItem) {
            return TelnetroResult.Error(
                TelnetroAudioPlayerException.InvalidNavigationItemType(
                    "The provided ReaderPublicationNavigationItem implementation was not created by the Telnetro library"
                )
            )
        }
        if (navigationItem.publicationHashSignature != publicationHash) {
            return TelnetroResult.Error(
                TelnetroAudioPlayerException.IncorrectNavigationItemPublication(
                    "The provided ReaderPublicationNavigationItem does not refer to the same publication as this timeline"
                )
            )
        }
        // A linear search; an item id found in several collections returns the first listed
        // position.
        timelinePositions.firstOrNull { it.itemId == navigationItem.id }?.let { position ->
            return TelnetroResult.Success(position.position)
        }
        return TelnetroResult.Error(
            TelnetroAudioPlayerException.NavigationItemOutsideTimeline(
                "The provided ReaderPublicationNavigationItem refers to a position in the publication which is outside this timeline"
            )
        )
    }
}
