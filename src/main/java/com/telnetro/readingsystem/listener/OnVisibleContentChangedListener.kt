package com.telnetro.readingsystem.listener

import locator.SimpleLocatorData
import com.telnetro.readingsystem.base.VisiblePage

/**
 * Receives both the visible range and the visible page list as content in the viewport changes.
 */
interface OnVisibleContentChangedListener {

    /**
     * Called when the range visible in the viewport is changed.
     */
    fun onVisibleRangeChanged(visibleRange: SimpleLocatorData)

    /**
     * Called when the pages displayed in the viewport are changed.
     */
    fun onVisiblePagesChanged(visiblePages: List<VisiblePage>)
}
