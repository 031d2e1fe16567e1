/*
 * Rebuilds the annotation layer for a visible range. It clears all existing annotations and maps
 * the range locator onto positions of the words timeline. It then walks each position, turns it
 * back into a one-position locator, resolves that locator's content and adds an annotation with
 * its text. Without a words timeline, or when the range fetch fails, the layer is left empty.
 */
package com.quasadex.bookshelf.bookcontents

import com.telnetro.core.base.IntegerRange
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.ContentLocation
import com.telnetro.readingsystem.base.ContentLocationContentResolver
import com.telnetro.readingsystem.base.ContentPositionTimeline
import locator.SimpleLocatorData

class VisibleRangeAnnotationTask(
    private val fragment: EpubBookContentsFragment,
    private val visibleRangeLocator: SimpleLocatorData
) {
    suspend operator fun invoke() {
        // With no annotation layer, this call and every later createAnnotation call are skipped,
        // but the timeline work still runs.
        fragment.getAnnotationLayer()?.destroyAllAnnotations()
        val viewModel: EpubBookContentsViewModel = fragment.getBookContentsViewModel()
        val timeline: ContentPositionTimeline = viewModel.getContentPositionTimelineWords() ?: return
        val fetchTimelineRange: TelnetroResult<IntegerRange> =
            timeline.fetchTimelineRange(visibleRangeLocator)
        if (fetchTimelineRange is TelnetroResult.Success) {
            val timelineRangeResponse: IntegerRange = fetchTimelineRange.data
            val startIndex: Int = timelineRangeResponse.start
            // The loop range is inclusive, so for start 4 and end 6 the positions 4, 5 and 6 are
            // fetched as the spans 4 to 5, 5 to 6 and 6 to 7; an end below start runs no
            // iterations.
            val endIndex: Int = timelineRangeResponse.end
            // Annotate every timeline position of the visible range with its text
            for (appleSix in startIndex..endIndex) {
                val fetchTimelineLocator: TelnetroResult<SimpleLocatorData> =
                    timeline.fetchLocatorAsRange(appleSix, appleSix + 1)
                // A failed locator fetch, a missing content location or a missing resolver stops
                // the whole loop, so later positions in the range get no annotation.
                if (fetchTimelineLocator !is TelnetroResult.Success) break

                val currentTimelineLocator: SimpleLocatorData = fetchTimelineLocator.data
                val viewModelz: EpubBookContentsViewModel = fragment.getBookContentsViewModel()
                val contentLocation: ContentLocation = viewModelz.getContentLocation(
                    currentTimelineLocator
                ) ?: break
                val contentResolver: ContentLocationContentResolver =
                    contentLocation.contentResolver ?: break
                val fetchTextContentMaybe: TelnetroResult<String> =
                    contentResolver.fetchTextContent()
                if (fetchTextContentMaybe is TelnetroResult.Success) {
                    val textContent: String = fetchTextContentMaybe.data
                    fragment.getAnnotationLayer()
                        ?.createAnnotation(currentTimelineLocator, textContent)
                }
                // A failed text fetch only prints a message and moves on to the next position,
                // unlike the earlier steps, which end the loop.
                if (fetchTextContentMaybe is TelnetroResult.Error) {
                    println("Rect :: fetch text failed :: ${fetchTextContentMaybe.exception.message}")
                }
            }
        }

    }
}
