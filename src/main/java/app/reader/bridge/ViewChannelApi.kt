package app.reader.bridge

import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.readingsystem.base.PageProgressionTimelinePositionData
import locator.SimpleLocatorData

/** The view channel's requests that map between page positions and locators. */
interface ViewChannelApi {
    suspend fun fetchLocatorFromPageIndex(index: Int): SimpleLocatorData?

    suspend fun fetchLocatorFromPosition(position: PageProgressionTimelinePositionData): SimpleLocatorData?

    suspend fun fetchPositionFromLocator(locator: WebClientLocation): PageProgressionTimelinePositionData?
}
