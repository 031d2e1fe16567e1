package com.telnetro.readingsystem.audio

import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData

/**
 * A media session over a sync media timeline, which may be split into sections by a timeline mode.
 */
interface TelnetroMediaSession {
    var metadata: TelnetroMediaSessionMetadata?
    var mediaCommands: TelnetroMediaCommands?
    val activeTimelineSection: SyncMediaTimelineRangeData?
    val previousTimelineSection: SyncMediaTimelineRangeData?
    val nextTimelineSection: SyncMediaTimelineRangeData?
    val timelineMode: MediaSessionTimelineMode
    /**
     * Follows the current timeline mode; the active, previous and next sections come from this
     * list and are null where no such section exists.
     */
    val timelineSections: List<SyncMediaTimelineRangeData>

    /**
     * Set the media session timeline mode.
     *
     * @throws TelnetroAudioPlayerException.UnorderedSectionStartPositions if the section start positions
     * of the given mode are not in order.
     */
    @Throws(TelnetroAudioPlayerException.UnorderedSectionStartPositions::class)
    fun setMediaSessionTimelineMode(mode: MediaSessionTimelineMode)

    /**
     * Add a [MediaSessionTimelineSectionChangedListener].
     *
     * @param listener The listener to add as a listener for [MediaSessionTimelineSectionChangedEventData]s.
     */
    fun addMediaSessionTimelineSectionChangedListener(listener: MediaSessionTimelineSectionChangedListener)

    /**
     * Remove a [MediaSessionTimelineSectionChangedListener].
     *
     * @param listener The [MediaSessionTimelineSectionChangedListener] to be removed.
     */
    fun removeMediaSessionTimelineSectionChangedListener(listener: MediaSessionTimelineSectionChangedListener)
}
