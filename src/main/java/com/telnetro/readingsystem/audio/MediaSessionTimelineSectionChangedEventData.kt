package com.telnetro.readingsystem.audio

import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData

/**
 * Data for a MediaSessionTimelineSectionChanged event.
 *
 * @property oldSectionRange The previous section range
 * @property newSectionRange The new section range
 */
data class MediaSessionTimelineSectionChangedEventData(
    val oldSectionRange: SyncMediaTimelineRangeData?,
    val newSectionRange: SyncMediaTimelineRangeData?,
)
