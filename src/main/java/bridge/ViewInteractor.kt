/*
 * Declares the callbacks through which the reader view receives what the web engine reports: view
 * state, active renderer and transform, reading position, visible pages and range, navigation, the
 * page progression timeline, and pointer, mouse, keyboard, clipboard, media, selection, swipe and
 * scroll events. Each method takes the engine's own data type as it arrives, so implementations
 * work directly on those types.
 */
package bridge

import com.telnetro.nativebridge.message.view.IdentifiableVisiblePage
import com.telnetro.nativebridge.message.view.ViewRendererScrollEventNotificationEventType
import com.telnetro.readingsystem.base.ActiveGestureTypeChangedEngineEventData
import com.telnetro.readingsystem.base.KeyboardEngineEventData
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.NavigationEndedEngineEventData
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData
import com.telnetro.readingsystem.base.NavigationStartedEngineEventData
import com.telnetro.readingsystem.base.PageProgressionTimelineData
import com.telnetro.readingsystem.base.PageProgressionTimelineRangeData
import com.telnetro.readingsystem.base.PointerEngineEventData
import com.telnetro.readingsystem.base.PublicationMediaElementEngineEventData
import com.telnetro.readingsystem.base.ReaderViewEngineEventData
import com.telnetro.readingsystem.base.ReaderViewStateData
import com.telnetro.readingsystem.base.RendererScrollEngineEventData
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import com.telnetro.readingsystem.base.SwipeNavigationGestureProgressEngineEventData
import com.telnetro.readingsystem.base.TransformData
import locator.SimpleLocatorData

/** The reader view as the view channel hands it the web view's events and state. */
interface ViewInteractor {
    fun updateViewState(viewData: ReaderViewStateData)
    fun onActiveRendererIdChanged(id: Int)
    /**
     * The transform is nullable, so implementations must handle a call that carries no transform.
     */
    fun onActiveTransformChanged(data: TransformData?)
    fun onReadingPositionChanged(readingPosition: SimpleLocatorData)
    /**
     * Takes the full list of visible pages, while updateVisiblePageRects below takes the pages
     * passed as updated.
     */
    fun onVisiblePagesChanged(visiblePages: List<IdentifiableVisiblePage>)
    fun updateVisiblePageRects(updatedVisiblePages: List<IdentifiableVisiblePage>)
    /**
     * The visible range is nullable, unlike the reading position above, so implementations must
     * accept a call with no range.
     */
    fun onVisibleRangeChanged(visibleRange: SimpleLocatorData?)
    fun onActiveGestureTypeChangedEvent(activeGestureEvent: ActiveGestureTypeChangedEngineEventData)
    /**
     * Navigation is reported through three separate calls, started, ended and intent, each with
     * its own event type.
     */
    fun onNavigationStarted(navigationStartedEvent: NavigationStartedEngineEventData)
    fun onNavigationEnded(navigationEndedEvent: NavigationEndedEngineEventData)
    fun onNavigationIntent(navigationIntentEvent: NavigationIntentEngineEventData)
    /**
     * This call carries only a Double, while the recalculated call below carries the full timeline
     * data.
     */
    fun onPageProgressionTimelineRecalculating(timelineRecalculating: Double)
    fun onPageProgressionTimelineRecalculated(timelineData: PageProgressionTimelineData)
    fun dispatchPageProgressionVisibleRange(rangeData: PageProgressionTimelineRangeData)
    fun dispatchPointerEvent(pointerEngineEvent: PointerEngineEventData)
    fun dispatchMouseEvent(mouseEngineEvent: MouseEngineEventData)
    fun dispatchKeyboardEvent(event: KeyboardEngineEventData)
    fun dispatchClipboardEvent(event: ReaderViewEngineEventData)
    fun dispatchMediaElementEvent(event: PublicationMediaElementEngineEventData)
    fun dispatchSelectionChanged(selectionChangedEvent: SelectionChangedEngineEventData)
    fun dispatchSwipeGestureProgress(event: SwipeNavigationGestureProgressEngineEventData)
    /**
     * Takes only the scroll event type, while the ended call below takes the full scroll event
     * data.
     */
    fun dispatchRendererScrollEvent(eventType: ViewRendererScrollEventNotificationEventType)
    fun dispatchRendererScrollEnded(event: RendererScrollEngineEventData)
}
