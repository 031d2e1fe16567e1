package com.telnetro.readingsystem.audio

import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

/**
 * Controls how the media session timeline is divided into sections.
 */
sealed class MediaSessionTimelineMode {
    /**
     * When using this mode there are no section start positions, so the whole timeline is used.
     */
    data object FullTimeline : MediaSessionTimelineMode() {
        private val emptySectionStartPositions = emptyList<SyncMediaTimelinePositionData>()

        /**
         * Always an empty list, so this mode never splits the timeline into sections.
         */
        internal override val sectionStartPositions: List<SyncMediaTimelinePositionData>
            get() {
                return emptySectionStartPositions
            }
    }

    /**
     * When using this mode the media session timeline is divided into sections starting at the
     * given section start positions.
     */
    data class Sections(
        override val sectionStartPositions: List<SyncMediaTimelinePositionData>,
    ) : MediaSessionTimelineMode()

    /**
     * Visible only inside the module; callers pick a mode, and the session reads the positions
     * from it.
     */
    internal abstract val sectionStartPositions: List<SyncMediaTimelinePositionData>
}
