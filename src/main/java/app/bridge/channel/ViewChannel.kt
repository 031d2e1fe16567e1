/*
 * Connects the reader's view to a web view over the native bridge's view channel. Each suspend
 * method sends one ViewOutgoingRequest through the inherited input, suspends on await, and casts
 * the answer to the matching ViewIncomingResponse. Notifications go the other way:
 * handleNotification routes each ViewIncomingNotification to the attached ViewInteractor, so
 * attachInteractor must run before the first notification arrives. Raw messages can also be sent
 * as notifications through sender() or as requests through input.
 */
package app.bridge.channel

import app.reader.bridge.ViewChannelApi
import bridge.BridgeComponent
import bridge.ViewInteractor
import com.telnetro.core.base.Length
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.nativebridge.message.view.ViewIncomingNotification
import com.telnetro.nativebridge.message.view.ViewIncomingResponse
import com.telnetro.nativebridge.message.view.ViewOutgoingRequest
import com.telnetro.readingsystem.base.PageProgressionTimelinePositionData
import com.telnetro.readingsystem.base.VisibleContentRectsOptions
import locator.SimpleLocatorData

/**
 * Inherits input and sender() from BridgeComponent. The three overriding fetch methods serve
 * ViewChannelApi, while the other requests exist only on this class.
 */
class ViewChannel : BridgeComponent(), ViewChannelApi {
    /**
     * Holds the same VIEW id as channelId, and the request methods address their messages with
     * this one.
     */
    private val viewChannelId = NativeBridgeChannelId.VIEW
    override val channelId = NativeBridgeChannelId.VIEW
    /**
     * handleNotification reads this lateinit field, so a notification that arrives before
     * attachInteractor throws UninitializedPropertyAccessException.
     */
    lateinit var interactor: ViewInteractor

    /**
     * Returns the locator for the page at index, or null when the response carries none.
     */
    override suspend fun fetchLocatorFromPageIndex(index: Int): SimpleLocatorData? {
        // The caller stays suspended until the answer arrives; an answer of another response type
        // makes the cast throw ClassCastException instead of yielding null.
        val response = input.send(
            request = ViewOutgoingRequest.FetchLocatorFromPageIndex(index),
            channelId = viewChannelId
        ).await() as ViewIncomingResponse.FetchLocatorFromPageIndex
        return response.locator
    }

    /**
     * Makes the same round trip as the page-index lookup, mapping a timeline position to a
     * locator.
     */
    override suspend fun fetchLocatorFromPosition(position: PageProgressionTimelinePositionData): SimpleLocatorData? {
        val response = input.send(
            request = ViewOutgoingRequest.FetchLocatorFromPosition(position),
            channelId = viewChannelId
        ).await() as ViewIncomingResponse.FetchLocatorFromPosition
        return response.locator
    }

    /**
     * Does the inverse lookup, turning a web client location into a timeline position, or null
     * when the response has none.
     */
    override suspend fun fetchPositionFromLocator(locator: WebClientLocation): PageProgressionTimelinePositionData? {
        val response = input.send(
            request = ViewOutgoingRequest.FetchPositionFromLocator(locator),
            channelId = viewChannelId
        ).await() as ViewIncomingResponse.FetchPositionFromLocator
        return response.position
    }

    /**
     * The expression body infers its return type from the result field of the
     * FetchRectsForVisibleContent response; locator may be null.
     */
    suspend fun fetchRectsForVisibleContent(
        spineItemIndex: Int,
        locator: SimpleLocatorData?,
        options: VisibleContentRectsOptions
    ) = (input.send(
            request = ViewOutgoingRequest.FetchRectsForVisibleContent(spineItemIndex, locator, options),
            channelId = viewChannelId
        ).await() as ViewIncomingResponse.FetchRectsForVisibleContent).result

    /**
     * Returns the whole ScrollBy response rather than a single field of it.
     */
    suspend fun scrollBy(offset: Length): ViewIncomingResponse.ScrollBy {
        return input.send(
            request = ViewOutgoingRequest.ScrollBy(offset),
            channelId = viewChannelId
        ).await() as ViewIncomingResponse.ScrollBy
    }

    /**
     * Sends the selection request for locator within the given spine item and returns the full
     * SetContentSelection response.
     */
    suspend fun setContentSelection(spineItemIndex: Int, locator: SimpleLocatorData): ViewIncomingResponse.SetContentSelection {
        return input.send(
            request = ViewOutgoingRequest.SetContentSelection(spineItemIndex, locator),
            channelId = viewChannelId
        ).await() as ViewIncomingResponse.SetContentSelection
    }

    /**
     * Replaces any earlier interactor, so later notifications go to the new one.
     */
    fun attachInteractor(interactor: ViewInteractor) {
        this.interactor = interactor
    }

    /** Hands each event of the web view to the reader view; a state change names what changed in it. */
    fun handleNotification(notification: ViewIncomingNotification) {
        // Every branch except ModelStateDataChanged passes one field of the notification straight
        // to a single interactor method.
        when (notification) {
            is ViewIncomingNotification.ModelStateDataChanged -> {
                val viewData = notification.viewData
                // This call runs first and unconditionally on every state change, before any of
                // the flag-gated callbacks.
                interactor.updateViewState(viewData)
                // The renderer callback depends only on activeRendererId being non-null, not on
                // any change flag.
                notification.activeRendererId?.let { interactor.onActiveRendererIdChanged(it) }
                // Each flag gates one callback, and they fire in this fixed order. For example,
                // with only visibleRangeChanged true and no renderer id, just updateViewState and
                // onVisibleRangeChanged run.
                if (notification.activeTransformChanged) interactor.onActiveTransformChanged(viewData.activeTransform)
                if (notification.visiblePagesChanged) interactor.onVisiblePagesChanged(notification.identifiableVisiblePages)
                // Pages and page rects have separate flags, but both hand over the same
                // identifiableVisiblePages value.
                if (notification.visiblePagesRectsChanged) interactor.updateVisiblePageRects(notification.identifiableVisiblePages)
                if (notification.visibleRangeChanged) interactor.onVisibleRangeChanged(viewData.visibleRange)
                // This callback needs both the flag and a non-null readingPosition; a flagged
                // change with a null position calls nothing.
                if (notification.readingPositionChanged) viewData.readingPosition?.let { interactor.onReadingPositionChanged(it) }
            }
            is ViewIncomingNotification.ActiveGestureTypeChanged -> interactor.onActiveGestureTypeChangedEvent(notification.event)
            is ViewIncomingNotification.CopyEvent -> interactor.dispatchClipboardEvent(notification.event)
            is ViewIncomingNotification.KeyboardEngineEvent -> interactor.dispatchKeyboardEvent(notification.event)
            is ViewIncomingNotification.MediaElementEvent -> interactor.dispatchMediaElementEvent(notification.event)
            is ViewIncomingNotification.MouseEngineEvent -> interactor.dispatchMouseEvent(notification.mouseEngineEvent)
            is ViewIncomingNotification.NavigationEndedEngineEvent -> interactor.onNavigationEnded(notification.navigationEndedEvent)
            is ViewIncomingNotification.NavigationIntent -> interactor.onNavigationIntent(notification.navigationIntentEvent)
            is ViewIncomingNotification.NavigationStartedEngineEvent -> interactor.onNavigationStarted(notification.navigationStartedEvent)
            is ViewIncomingNotification.PageProgressionTimelineRecalculated ->
                interactor.onPageProgressionTimelineRecalculated(notification.pageProgressionTimeline)
            is ViewIncomingNotification.PageProgressionTimelineRecalculating ->
                interactor.onPageProgressionTimelineRecalculating(notification.progress)
            is ViewIncomingNotification.PageProgressionTimelineVisibleRangeChanged ->
                interactor.dispatchPageProgressionVisibleRange(notification.visibleRange)
            is ViewIncomingNotification.PointerEngineEvent -> interactor.dispatchPointerEvent(notification.pointerEngineEvent)
            is ViewIncomingNotification.RendererScrollEndedEvent -> interactor.dispatchRendererScrollEnded(notification.event)
            is ViewIncomingNotification.RendererScrollEvent -> interactor.dispatchRendererScrollEvent(notification.eventType)
            is ViewIncomingNotification.SelectionChanged -> interactor.dispatchSelectionChanged(notification.selectionChangedEvent)
            is ViewIncomingNotification.SwipeNavigationGestureProgress -> interactor.dispatchSwipeGestureProgress(notification.event)
        }
    }

    /** A notification on the view channel. */
    fun sendNotification(message: NativeBridgeMessage) = sender().send(message, channelId)

    /** A request on the view channel; the answer comes through the deferred. */
    fun sendRequest(message: NativeBridgeMessage) = input.sendRequest(message, channelId)
}
