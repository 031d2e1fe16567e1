/*
 * Builds the position timeline that maps reading locations to page or character positions, then
 * marks the book as ready for playback. Page units are used when the publication offers them, and
 * character units otherwise. When charactersOnly is set, the table-of-contents entries and each
 * spine document are looked up on the finished timeline to fill chapterTitles and
 * playbackPositions. Only then are pageTimeline and checkPlaybackReady set, and a failure to build
 * the timeline is reported with the error state set.
 */
package com.quasadex.bookshelf.bookcontents

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.ContentPositionTimelineUnit
import com.telnetro.readingsystem.base.EpubReaderPublication
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItem
import com.telnetro.readingsystem.formatadapter.epub.EpubContentPositionTimelineOptions

internal class InitializeContentPositionTimelineCoroutine(
    private val publication: EpubReaderPublication,
    private val model: EpubBookContentsViewModel
) {

    suspend fun run() {
        val options = if (publication.availableContentPositionTimelineUnits.contains(ContentPositionTimelineUnit.PAGES)) {
            EpubContentPositionTimelineOptions.Pages()
        } else {
            EpubContentPositionTimelineOptions.Characters()
        }
        // This stays empty unless charactersOnly is set and the navigation fetch succeeds, so a
        // failed fetch only means no chapter titles.
        var sentenceItems = emptyList<ReaderPublicationNavigationItem>()
        if (model.charactersOnly) {
            val navigationResult = publication.fetchPublicationNavigation()
            if (navigationResult is TelnetroResult.Success) {
                // This takes only the direct children of TOC collections, so entries nested deeper
                // are not looked up.
                sentenceItems = navigationResult.data.navigationCollections
                    .filter { collection -> collection.type == NavigationCollectionType.TOC }
                    .flatMap { collection -> collection.children }
            }
            if (navigationResult is TelnetroResult.Error) {
                navigationResult.exception
            }
        }
        val timelineResult = publication.createContentPositionTimeline(
            readerDocuments = publication.spine,
            options = options
        )
        if (timelineResult is TelnetroResult.Success) {
            val timeline = timelineResult.data
            // The value posted is one more than the timeline length: a length of 200 posts 201.
            model.pageIndexStream.postValue(timeline.length + 1)
            if (model.charactersOnly) {
                // Cleared before refilling so titles from an earlier run don't remain. A later
                // entry that lands on the same position replaces the earlier title.
                model.chapterTitles.clear()
                sentenceItems.forEach { item ->
                    val positionResult = timeline.fetchTimelinePosition(item)
                    if (positionResult is TelnetroResult.Success) {
                        model.chapterTitles[positionResult.data] = item.textContent
                    }
                    if (positionResult is TelnetroResult.Error) {
                        // Reported without setting the error state, so one entry that can't be
                        // resolved doesn't stop the loop or the timeline setup.
                        model.reportError(positionResult.exception, setErrorState = false)
                    }
                }
                publication.spine.forEachIndexed { index, spineItem ->
                    val pageResult = timeline.fetchTimelinePosition(spineItem.locator)
                    if (pageResult is TelnetroResult.Success) {
                        model.playbackPositions[pageResult.data] = index
                    }
                    if (pageResult is TelnetroResult.Error) {
                        pageResult.exception
                    }
                }
            }
            // Set only once the maps above are filled, so the readiness check passes once, not also mid-lookup.
            model.pageTimeline = timeline
            model.checkPlaybackReady()
        } else if (timelineResult is TelnetroResult.Error) {
            model.reportError(timelineResult.exception, setErrorState = true)
        }
    }
}
