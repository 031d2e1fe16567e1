/*
 * Passes the timeline's publication hash signature to the player's session helper whenever update
 * runs.
 */
package app.audio2

import app.audio.telnetro.SyncMediaAudioTimeline

internal class PlaybackPositionUpdater(
    private val player: NativeAudioPlayer,
    private val position: SyncMediaAudioTimeline,
) {

    suspend fun update() {
        player.sessionHelper.checkSession(position.publicationHashSignature)
    }
}
