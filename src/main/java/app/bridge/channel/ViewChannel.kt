package app.bridge.channel

import app.reader.bridge.ViewChannelApi
import bridge.BridgeComponent
import bridge.ViewInteractor
import com.telnetro.core.base.c_2
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.nativebridge.message.view.ViewIncomingResponse
import com.telnetro.nativebridge.message.view.ViewOutgoingRequest
import com.telnetro.readingsystem.base.PageProgressionTimelinePositionData
import com.telnetro.readingsystem.base.VisibleContentRectsOptions
import locator.SimpleLocatorData

/**
 * Every request goes through input to the VIEW channel and suspends until the matching response
 * arrives.
 */
class ViewChannel : BridgeComponent(), ViewChannelApi {
    private val viewChannelId = NativeBridgeChannelId.VIEW
    /**
     * Must be set through attachInteractor before any read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var interactor: ViewInteractor

    override suspend fun fetchLocatorFromPageIndex(index: Int): SimpleLocatorData? {
        // The cast throws ClassCastException if the reply on the view channel is a different
        // response type; every method here relies on the reply matching the request kind.
        val response = input.send(
            request = ViewOutgoingRequest.FetchLocatorFromPageIndex(index),
            to = viewChannelId
        ).await() as ViewIncomingResponse.FetchLocatorFromPageIndex
        // Null passes through to the caller unchanged.
        return response.locator
    }

    override suspend fun fetchLocatorFromPosition(position: PageProgressionTimelinePositionData): SimpleLocatorData? {
        val response = input.send(
            request = ViewOutgoingRequest.FetchLocatorFromPosition(position),
            to = viewChannelId
        ).await() as ViewIncomingResponse.FetchLocatorFromPosition
        return response.locator
    }

    override suspend fun fetchPositionFromLocator(locator: WebClientLocation): PageProgressionTimelinePositionData? {
        val response = input.send(
            request = ViewOutgoingRequest.FetchPositionFromLocator(locator),
            to = viewChannelId
        ).await() as ViewIncomingResponse.FetchPositionFromLocator
        return response.position
    }

    /**
     * Return type is inferred from the response's result field.
     */
    suspend fun fetchRectsForVisibleContent(
        spineItemIndex: Int,
        locator: SimpleLocatorData,
        options: VisibleContentRectsOptions
    ) = (input.send(
            request = ViewOutgoingRequest.FetchRectsForVisibleContent(spineItemIndex, locator, options),
            to = viewChannelId
        ).await() as ViewIncomingResponse.FetchRectsForVisibleContent).result

    /**
     * Returns the whole response rather than unpacking a field.
     */
    suspend fun scrollBy(offset: c_2): ViewIncomingResponse.ScrollBy {
        return input.send(
            request = ViewOutgoingRequest.ScrollBy(offset),
            to = viewChannelId
        ).await() as ViewIncomingResponse.ScrollBy
    }

    suspend fun setContentSelection(spineItemIndex: Int, locator: SimpleLocatorData): ViewIncomingResponse.SetContentSelection {
        return input.send(
            request = ViewOutgoingRequest.SetContentSelection(spineItemIndex, locator),
            to = viewChannelId
        ).await() as ViewIncomingResponse.SetContentSelection
    }

    /**
     * Calling again replaces the previous interactor.
     */
    fun attachInteractor(interactor: ViewInteractor) {
        this.interactor = interactor
    }
}
