/*
 * Shows a context menu for the word under an annotation. The view model turns the annotation's
 * locator into a word location and its text. The reader view then measures where that location
 * sits on the first visible page, and the fragment opens the menu over that rectangle, converted
 * to pixels. Nothing is shown when the text is empty, no page is visible, the fetch fails or no
 * bounding rectangle comes back, and the last two cases print a message.
 */
package com.quasadex.bookshelf.bookcontents

import com.telnetro.core.base.Rect2
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.ReaderView
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.VisibleContentRectsOptions
import com.telnetro.readingsystem.base.VisibleContentRectsResultData
import com.telnetro.readingsystem.base.VisiblePage
import locator.SimpleLocatorData

class ContextMenuAnnotationTask(
    private val fragment: EpubBookContentsFragment,
    private val annotation: ReaderViewAnnotation
) {
    suspend operator fun invoke() {
        val viewModel: EpubBookContentsViewModel = fragment.getBookContentsViewModel()
        val locator: SimpleLocatorData = annotation.locator
        // The pair holds the resolved location, which may be null, and the word text; an empty
        // text ends the task with nothing shown.
        val wordResult: Pair<SimpleLocatorData?, String> = viewModel.getEpubTextWordClicked(
            locator
        )
        val contentLocation: SimpleLocatorData? = wordResult.first
        val text: String = wordResult.second

        if (text.isNotEmpty()) {
            val readerView: ReaderView = fragment.getReaderView()

            // Only the first visible page is measured; with no visible pages the task does
            // nothing.
            val spineItemPosition: VisiblePage? =
                readerView.visiblePages.firstOrNull()
            if (spineItemPosition != null) {
                val readerView2: ReaderView = fragment.getReaderView()
                val options = VisibleContentRectsOptions()
                // The location is asserted non-null here, so a non-empty text is expected to come
                // with a location.
                val fetchRects: TelnetroResult<VisibleContentRectsResultData> =
                    readerView2.fetchRectsForVisibleContent(
                        spineItemPosition,
                        contentLocation!!,
                        options
                    )
                if (fetchRects is TelnetroResult.Success) {
                    // The x and y values are passed as toPx returns them, while width and height
                    // are truncated to Int.
                    val rect: Rect2? = fetchRects.data.boundingClientRect
                    if (rect != null) {
                        // We show the context menu on bounding rect
                        fragment.showContextMenuAt(
                            text,
                            fragment.toPx(rect.x),
                            fragment.toPx(rect.y),
                            fragment.toPx(rect.width).toInt(),
                            fragment.toPx(rect.height).toInt()
                        )
                    } else {
                        println("Rect :: was null")
                    }
                }

                if (fetchRects is TelnetroResult.Error) {
                    println("Rect :: fetch rect failed :: ${fetchRects.exception.message}")
                }
            }
        }
    }
}
