package state

import com.telnetro.readingsystem.base.ReaderViewStateData

/** The view's state before the web client has reported one: no position, nothing visible, no action possible yet. */
internal fun createInitialViewState() = ReaderViewStateData(
    activeGestureType = null,
    activeNavigationAction = null,
    activeTransform = null,
    allowedGestureTypes = emptyList(),
    atEnd = false,
    atStart = false,
    canPerformGoTo = false,
    canPerformNext = false,
    canPerformPrevious = false,
    canTransform = false,
    contentSelectionEnabled = true,
    destroyed = false,
    offscreenContentRendering = false,
    pageProgressionDirection = null,
    readingPosition = null,
    responsiveRendererSelectionEnabled = false,
    scriptedContentDocumentEventHandlersEnabled = true,
    scrollState = null,
    visibleContentRendering = false,
    visiblePages = emptyList(),
    visibleRange = null,
)
