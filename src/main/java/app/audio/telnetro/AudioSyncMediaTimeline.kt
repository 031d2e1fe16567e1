/*
 * Maps between positions in an audio timeline and the table-of-contents entries of the same
 * publication. getTimelinePosition turns a navigation item into a segment index plus an offset,
 * matching on the spine index of the item's document. getNavigationItemReferences goes the other
 * way and returns the TOC entries before, at and after a position. Both return empty or error
 * results unless the item or navigation carries this timeline's publication hash signature.
 * Segments come from the inherited timeline.
 */
package app.audio.telnetro

import app.toc.WpPublicationNavigation
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerException
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesResult
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ReaderPublicationNavigation
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItemReference
import com.telnetro.readingsystem.base.SyncMediaObjectData
import com.telnetro.readingsystem.base.SyncMediaSegmentData
import com.telnetro.readingsystem.base.SyncMediaTimelineData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import miledex.manifest.NavigationItem

class AudioSyncMediaTimeline(
    approximateDurationMs: Int,
    initialSegments: List<SyncMediaSegmentData>,
    mediaObjects: List<SyncMediaObjectData>,
    resourceProvider: ResourceProvider,
    val publicationHashSignature: String,
) : BaseAudioTimeline(
    approximateDurationMs,
    initialSegments,
    mediaObjects,
    resourceProvider,
    publicationHashSignature
) {

    /**
     * Holds the flattened, timeline-filtered TOC entries. It is filled by the first
     * getNavigationItemReferences call that passes the signature check, even when the list is
     * empty and even when that call did not ask for TOC entries, and it is reused afterwards even
     * if a later call passes another navigation object.
     */
    private var cachedNavigationItems: List<NavigationItem>? = null
    /**
     * The segment index is that of the first segment whose spine index equals the item's, and the
     * item's offset is carried over unchanged, so an item in a document split across several
     * segments is placed in the first of them.
     */
    override fun getTimelinePosition(navigationItem: ReaderPublicationNavigationItem): TelnetroResult<SyncMediaTimelinePositionData> {
        // The smart cast to NavigationItem gives access to the signature, spine index and offset
        // read below.
        if (navigationItem !is NavigationItem) {
            return TelnetroResult.Error(
                TelnetroAudioPlayerException.InvalidNavigationItemType("The provided ReaderPublicationNavigationItem implementation was not created by the Telnetro library")
            )
        }

        if (navigationItem.publicationHashSignature != publicationHashSignature) {
            return TelnetroResult.Error(
                TelnetroAudioPlayerException.IncorrectNavigationItemPublication("The provided ReaderPublicationNavigationItem does not refer to the same publication as this timeline")
            )
        }

        val navigationReaderDocumentIndexInSpine =
            navigationItem.readerDocumentIndexInSpine

        // Example: segments with spine indexes [4, 5, 5] and an item in document 5 at 2000 ms give
        // position (1, 2000).
        val index =
            timeline.segments.indexOfFirst { it.readerDocumentIndexInSpine == navigationReaderDocumentIndexInSpine }
        return if (index < 0) {
            TelnetroResult.Error(
                TelnetroAudioPlayerException.NavigationItemOutsideTimeline(
                    "The provided ReaderPublicationNavigationItem refers to a position in the publication which is outside this timeline"
                )
            )
        } else {
            TelnetroResult.Success(
                SyncMediaTimelinePositionData(
                    index,
                    navigationItem.offsetWithinSegmentMs
                )
            )
        }
    }

    override fun buildSyncTimelineData(): SyncMediaTimelineData? {
        return null
    }

    /**
     * Returns three lists, passed in the order next, previous, current, and each list holds at
     * most one reference.
     */
    override fun getNavigationItemReferences(
        timelinePosition: SyncMediaTimelinePositionData,
        publicationNavigation: ReaderPublicationNavigation,
        options: FetchNavigationItemReferencesOptions
    ): FetchNavigationItemReferencesResult {
        // Any other navigation type, or a navigation for another publication, gets three empty
        // lists rather than an error.
        if (publicationNavigation is WpPublicationNavigation) {
            if (publicationNavigation.publicationHashSignature == publicationHashSignature) {
                val tocNavigationCollection =
                    publicationNavigation.navigationCollections.firstOrNull { it.type == NavigationCollectionType.TOC }
                val navigationItems = cachedNavigationItems ?: (tocNavigationCollection?.items
                    ?.let { collectNavigationItems(it) } ?: emptyList())
                    .also { cachedNavigationItems = it }
                // A null collectionTypes counts as not asking for TOC entries.
                val tocCollectionContainsEntityRefs =
                    options.collectionTypes?.contains(NavigationCollectionType.TOC) ?: false
                if (!tocCollectionContainsEntityRefs || tocNavigationCollection == null || navigationItems.isEmpty()
                ) {
                    return FetchNavigationItemReferencesResult(emptyList(),
                        emptyList(),
                        emptyList()
                    )
                }

                // If we are beyond the end of timeline, we simply return last nav item of the book
                if (timelinePosition.segmentIndex > timeline.segments.size - 1) {
                    // Only the second list is filled here, the one the main path uses for the
                    // previous entry.
                    val lastNavigationItem = navigationItems.lastOrNull()
                    return FetchNavigationItemReferencesResult(emptyList(),
                        lastNavigationItem?.let {
                            listOf(
                                ReaderPublicationNavigationItemReference(
                                    readerDocumentIndexInSpine = it.readerDocumentIndexInSpine!!,
                                    navigationItem = it,
                                    navigationCollection = tocNavigationCollection
                                )
                            )
                        } ?: emptyList(),
                        emptyList())
                }

                val readerDocumentIndexInSpine =
                    timeline.segments[timelinePosition.segmentIndex].readerDocumentIndexInSpine

                var previousNavigationItemIndex = -1
                // An exact match needs both the same document and the same offset; among
                // duplicates the first entry wins.
                var exactMatchIndex = navigationItems.indexOfFirst {
                    it.readerDocumentIndexInSpine == readerDocumentIndexInSpine && it.offsetWithinSegmentMs == timelinePosition.offsetWithinSegmentMs
                }

                var exactMatchFound = true

                if (exactMatchIndex < 0) {
                    exactMatchFound = false
                    // Otherwise this finds the last entry at or before the position. It relies on
                    // entries being ordered by spine index and then offset, since the scan stops
                    // at the first later entry. The index stays -1 when every entry is later.
                    var i = 0
                    for (item in navigationItems) {
                        if (item.readerDocumentIndexInSpine!! > readerDocumentIndexInSpine) {
                            break
                        } else if (item.readerDocumentIndexInSpine == readerDocumentIndexInSpine &&
                            item.offsetWithinSegmentMs > timelinePosition.offsetWithinSegmentMs
                        ) {
                            break
                        } else {
                            previousNavigationItemIndex = i
                            i++
                            continue
                        }
                    }
                }

                // Without an exact match, the last item before the position is used instead
                val navigationItemIndex = if (exactMatchFound) exactMatchIndex else previousNavigationItemIndex

                // Example with entries A(doc 2, 0 ms), B(doc 2, 5000 ms), C(doc 3, 0 ms) and a
                // position in doc 2 at 3000 ms: there is no exact match and the index is 0.
                // Non-greedy gives no current entry, previous A and next B; greedy gives current
                // A, no previous entry and next B.
                val currentNavigationItem = if (exactMatchFound || options.greedy) {
                    ((if (navigationItemIndex >= 0) listOf(navigationItems[navigationItemIndex]) else emptyList()))
                } else {
                    emptyList()
                }

                // With index -1 this yields the first entry, since -1 is below lastIndex whenever
                // the list is non-empty.
                val nextNavigationItem =
                    if (navigationItemIndex < navigationItems.lastIndex)
                        listOf(navigationItems[navigationItemIndex + 1])
                    else
                        emptyList()

                // With a match or greedy, previous is the entry before the current one; otherwise
                // the entry at or before the position serves as previous.
                val previousNavigationItem = if (exactMatchFound || options.greedy) {
                    (if (navigationItemIndex <= 0) emptyList() else listOf(navigationItems[navigationItemIndex - 1]))
                } else {
                    if (navigationItemIndex >= 0) listOf(navigationItems[navigationItemIndex]) else emptyList<NavigationItem>()
                }
                // Each reference takes the entry's spine index and the TOC collection found above.
                return FetchNavigationItemReferencesResult(nextNavigationItem.map {
                    ReaderPublicationNavigationItemReference(
                        readerDocumentIndexInSpine = it.readerDocumentIndexInSpine!!,
                        navigationItem = it,
                        navigationCollection = tocNavigationCollection
                    )
                },
                    previousNavigationItem.map {
                        ReaderPublicationNavigationItemReference(
                            readerDocumentIndexInSpine = it.readerDocumentIndexInSpine!!,
                            navigationItem = it,
                            navigationCollection = tocNavigationCollection
                        )
                    },
                    currentNavigationItem.map {
                        ReaderPublicationNavigationItemReference(
                            readerDocumentIndexInSpine = it.readerDocumentIndexInSpine!!,
                            navigationItem = it,
                            navigationCollection = tocNavigationCollection
                        )
                    })
            } else {
                return FetchNavigationItemReferencesResult(emptyList(), emptyList(), emptyList())
            }
        } else {
            return FetchNavigationItemReferencesResult(emptyList(), emptyList(), emptyList())
        }
    }

    /**
     * Walks the TOC tree depth first, parent before its children, and keeps entries whose document
     * has a segment. Children are visited even when their parent is dropped, so nested entries
     * still appear.
     */
    private fun collectNavigationItems(navigationItems: List<NavigationItem>): ArrayList<NavigationItem> {
        val collectedItems = arrayListOf<NavigationItem>()
        for (navigationItem in navigationItems) {
            val isSectionInTimeline =
                timeline.segments.any { it.readerDocumentIndexInSpine == navigationItem.readerDocumentIndexInSpine }

            if (isSectionInTimeline) {
                collectedItems.add(navigationItem)
            }
            collectedItems.addAll(collectNavigationItems(navigationItem.children))
        }
        return collectedItems
    }
}
