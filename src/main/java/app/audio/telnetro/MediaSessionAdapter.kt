/*
 * Exposes the media session API of a TelnetroAudioPlayerImpl, forwarding listeners, metadata and
 * commands to the player and its backend. Timeline sections are rebuilt on every request from the
 * current mode's start positions and the end of the player's BaseAudioTimeline, so they are null
 * whenever the player's timeline is of another type. The mode, metadata and commands are read from
 * the shared MediaSessionState rather than from the player.
 */
package app.audio.telnetro

import app.audio.preload.MediaSessionState
import app.audio2.TelnetroAudioPlayerImpl
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerException
import com.telnetro.readingsystem.audio.TelnetroMediaCommands
import com.telnetro.readingsystem.audio.TelnetroMediaSession
import com.telnetro.readingsystem.audio.TelnetroMediaSessionMetadata
import com.telnetro.readingsystem.audio.MediaSessionTimelineMode
import com.telnetro.readingsystem.audio.MediaSessionTimelineSectionChangedListener
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData

class MediaSessionAdapter(private val ownerPlayer: TelnetroAudioPlayerImpl) : TelnetroMediaSession {
    override fun addMediaSessionTimelineSectionChangedListener(listener: MediaSessionTimelineSectionChangedListener) {
        // Listener changes are dropped silently while the player is destroyed or still
        // initializing.
        if (ownerPlayer.destroyed || ownerPlayer.initializing) {
            return
        }

        ownerPlayer.backend.queuedItems.add(listener)
    }

    override fun getActiveTimelineSection(): SyncMediaTimelineRangeData? = ownerPlayer.backend.timelineRange

    /**
     * Throws NullPointerException when no commands have been stored in MediaSessionState;
     * getMetadata behaves the same way.
     */
    override fun getMediaCommands(): TelnetroMediaCommands = MediaSessionState.mediaCommands!!

    override fun getMetadata(): TelnetroMediaSessionMetadata = MediaSessionState.metadata!!

    /**
     * Finds the active section by equality in a freshly built list. For example, with sections [A,
     * B, C], active B gives C, while active C or an unlisted section gives null.
     */
    override fun getNextTimelineSection(): SyncMediaTimelineRangeData? {
        val currentActiveSection = this.activeTimelineSection ?: return null
        val sections = this.timelineSections ?: return null
        return when (val currentIndex = sections.indexOf(currentActiveSection)) {
            -1 -> null
            sections.lastIndex -> null
            else -> sections[currentIndex + 1]
        }
    }

    override fun getPreviousTimelineSection(): SyncMediaTimelineRangeData? {
        val currentActiveSection = this.activeTimelineSection ?: return null
        val sections = this.timelineSections ?: return null
        // With sections [A, B, C], active B gives A; the first section and an unlisted one give
        // null.
        return when (val currentIndex = sections.indexOf(currentActiveSection)) {
            -1, 0 -> null
            else -> sections[currentIndex - 1]
        }
    }

    /**
     * Falls back to FullTimeline when no mode has been stored.
     */
    override fun getTimelineMode(): MediaSessionTimelineMode =
        MediaSessionState.timelineMode ?: MediaSessionTimelineMode.FullTimeline

    override fun getTimelineSections(): List<SyncMediaTimelineRangeData>? {
        val baseTimeline = ownerPlayer.audioTimeline as? BaseAudioTimeline ?: return null
        return TimelineModes.buildTimelineRanges(
            timelineMode = timelineMode.sectionStartPositions,
            endPosition = baseTimeline.timeline.endPosition()
        )
    }

    override fun removeMediaSessionTimelineSectionChangedListener(listener: MediaSessionTimelineSectionChangedListener) {
        if (ownerPlayer.destroyed || ownerPlayer.initializing) {
            return
        }

        ownerPlayer.backend.queuedItems.remove(listener)
    }

    override fun setMediaCommands(value: TelnetroMediaCommands) {
        ownerPlayer.setMediaCommands(value)
    }

    @Throws(TelnetroAudioPlayerException.UnorderedSectionStartPositions::class)
    override fun setMediaSessionTimelineMode(mode: MediaSessionTimelineMode) {
        if (ownerPlayer.destroyed || ownerPlayer.initializing) {
            return
        }

        val baseTimeline = ownerPlayer.audioTimeline as? BaseAudioTimeline ?: return
        val normalizedMode = TimelineModes.normalizeTimelineMode(
            timelineMode = mode,
            endPosition = baseTimeline.timeline.endPosition()
        )
        val controller = ownerPlayer.backend
        // The normalized mode is stored before the force-update command is sent. Calls are ignored
        // while the player is destroyed or initializing, and nothing happens when its timeline is
        // not a BaseAudioTimeline.
        MediaSessionState.timelineMode = normalizedMode
        controller.mediaController.mediaController.sendCommand(
            "COMMAND_FORCE_UPDATE_TELNETRO_MEDIA_SESSION",
            null,
            null
        )
    }

    override fun setMetadata(value: TelnetroMediaSessionMetadata) {
        ownerPlayer.setMediaSessionMetadata(value)
    }
}
