package com.telnetro.readingsystem.base

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.core.base.Rect2
import com.telnetro.core.publication.base.PageSpreadSlot
import locator.SimpleLocatorData

/**
 * Visible reader document
 */
interface VisiblePage {
    val pageSpreadSlot: PageSpreadSlot

    /**
     * Get clientRect for whole rendered visible content.
     *
     * @returns Rect
     */
    val boundingClientRect: Rect2?

    /**
     * Fetch the start locator for the content range that is rendered in this page
     */
    val startLocator: SimpleLocatorData

    /**
     * Fetch the rangeLocator for the content range that is rendered in this page
     */
    val rangeLocator: SimpleLocatorData

    /**
     * The index of the reader document inside the spine for this page
     */
    val readerDocumentIndexInSpine: Int

    /**
     * Suspending form; the overload below reports the same result through callbacks.
     */
    suspend fun setContentSelection(locator: SimpleLocatorData): TelnetroResult<Unit>
    fun setContentSelection(
        locator: SimpleLocatorData,
        onSuccess: () -> Unit,
        onError: (TelnetroException) -> Unit
    )

    /**
     * Get rect information for a range
     *
     * All rects for the range
     *
     */
    @Suppress("DEPRECATION")
    suspend fun fetchRectsForVisibleContent(
        locator: SimpleLocatorData? = null,
        options: VisibleContentRectsOptions? = VisibleContentRectsOptions()
    ): TelnetroResult<VisibleContentRectsResultData>
    /**
     * Callback form of the suspending fetch above; onSuccess receives a nullable result even
     * though the suspending form returns a non-null one.
     */
    @Suppress("DEPRECATION")
    fun fetchRectsForVisibleContent(
        locator: SimpleLocatorData? = null,
        options: VisibleContentRectsOptions = VisibleContentRectsOptions(),
        onSuccess: (VisibleContentRectsResultData) -> Unit,
        onError: (TelnetroException) -> Unit
    )
}

/**
 * Kept so code that uses the old name still compiles; both names refer to the same interface.
 */
@Deprecated("Use VisiblePage")
typealias VisiblePageData = VisiblePage
