/*
 * Exposes content-position and timeline queries as suspend calls: each method builds the matching
 * outgoing request, sends it through the inherited input on the content position timeline channel,
 * suspends until the reply arrives, and returns one field of that reply. Each reply is cast to the
 * response subtype that pairs with its request, so a reply of another subtype fails with a
 * ClassCastException instead of returning a value. No state is kept between calls, so they can be
 * made in any order.
 */
package app.bridge.channel

import bridge.BridgeComponent
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.nativebridge.message.contentpositiontimeline.ContentPositionTimelineIncomingResponse
import com.telnetro.nativebridge.message.contentpositiontimeline.ContentPositionTimelineOutgoingRequest

class ContentPositionTimelineChannel : BridgeComponent() {
    override val channelId = NativeBridgeChannelId.CONTENT_POSITION_TIMELINE

    /**
     * Same request and reply shape as fetchLocator, plus an offset inside the element; the caller
     * gets the locator field of the FetchLocatorAsRange reply.
     */
    suspend fun fetchLocatorAsRange(spineIndex: Int, elementIndex: Int, offset: Int) =
        input.sendAsync(
            ContentPositionTimelineOutgoingRequest.FetchLocatorAsRange(spineIndex, elementIndex, offset),
            NativeBridgeChannelId.CONTENT_POSITION_TIMELINE,
        ).await().let {
            (it as ContentPositionTimelineIncomingResponse.FetchLocatorAsRange).locator
        }

    suspend fun fetchLocator(spineIndex: Int, elementIndex: Int) = input.sendAsync(
        ContentPositionTimelineOutgoingRequest.FetchLocator(spineIndex, elementIndex),
        NativeBridgeChannelId.CONTENT_POSITION_TIMELINE,
    ).await().let {
        (it as ContentPositionTimelineIncomingResponse.FetchLocator).locator
    }

    /**
     * Asks for the position of one location on timeline timelineId; fetchTimelinePositions sends a
     * whole list in one request and returns the reply's items instead.
     */
    suspend fun fetchTimelinePosition(timelineId: Int, location: WebClientLocation) = input.sendAsync(
        ContentPositionTimelineOutgoingRequest.FetchTimelinePosition(timelineId, location),
        NativeBridgeChannelId.CONTENT_POSITION_TIMELINE,
    ).await().let {
        (it as ContentPositionTimelineIncomingResponse.FetchTimelinePosition).timelinePosition
    }

    suspend fun fetchTimelinePositions(timelineId: Int, locations: List<WebClientLocation>) = input.sendAsync(
        ContentPositionTimelineOutgoingRequest.FetchTimelinePositions(timelineId, locations),
        NativeBridgeChannelId.CONTENT_POSITION_TIMELINE,
    ).await().let {
        (it as ContentPositionTimelineIncomingResponse.FetchTimelinePositions).items
    }

    suspend fun fetchTimelineRange(timelineId: Int, location: WebClientLocation) = input.sendAsync(
        ContentPositionTimelineOutgoingRequest.FetchTimelineRange(timelineId, location),
        NativeBridgeChannelId.CONTENT_POSITION_TIMELINE,
    ).await().let {
        (it as ContentPositionTimelineIncomingResponse.FetchTimelineRange).timelineRange
    }

    /**
     * Returns the result field of the IntersectsLocator reply as the other side of the bridge
     * computed it.
     */
    suspend fun intersectsLocator(timelineId: Int, location: WebClientLocation) = input.sendAsync(
        ContentPositionTimelineOutgoingRequest.IntersectsLocator(timelineId, location),
        NativeBridgeChannelId.CONTENT_POSITION_TIMELINE,
    ).await().let {
        (it as ContentPositionTimelineIncomingResponse.IntersectsLocator).result
    }
}
