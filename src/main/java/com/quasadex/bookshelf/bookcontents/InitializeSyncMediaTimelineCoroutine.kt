/*
 * Builds the media overlay timeline for the spine and stores it on the model. If a reading engine
 * is present, it then creates a sync media player for that timeline. The player is published, set
 * to wait only outside the visible area, given the model's listener, and then playback readiness
 * is checked. Every failure here is reported without setting the error state.
 */
package com.quasadex.bookshelf.bookcontents

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.EpubReaderPublication
import com.telnetro.readingsystem.base.MediaOverlaySyncMediaTimelineConfiguration
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationWaitBehavior

internal class InitializeSyncMediaTimelineCoroutine(
    private val publication: EpubReaderPublication,
    private val model: EpubBookContentsViewModel
) {

    suspend fun run() {
        val timelineResult = publication.createMediaOverlaySyncMediaTimeline(
            readerDocuments = publication.spine,
            configuration = MediaOverlaySyncMediaTimelineConfiguration()
        )
        if (timelineResult is TelnetroResult.Success) {
            val timeline = timelineResult.data
            model.syncMediaTimeline = timeline

            // If readingEngine is null, no player is created and nothing is reported, but the
            // timeline stays stored.
            model.readingEngine?.createSyncMediaPlayer(
                timeline = timeline
            )?.also { playerResult ->
                when (playerResult) {
                    is TelnetroResult.Success -> {
                        val mediaPlayer = playerResult.data
                        model.playerStream.postValue(mediaPlayer)
                        mediaPlayer.readerViewSynchronizationWaitBehavior =
                            SyncMediaReaderViewSynchronizationWaitBehavior.WAIT_OUTSIDE_VISIBLE
                        mediaPlayer.addOnSyncMediaPlayerEventListener(model.mediaPlayerListener)
                        // This runs only after the listener is attached, so the readiness check
                        // sees a configured player. The content position setup makes the same
                        // call.
                        model.checkPlaybackReady()
                    }
                    is TelnetroResult.Error -> {
                        println("Rect :: fetch sync media failed :: " + playerResult.exception.message)
                        model.reportError(playerResult.exception, setErrorState = false)
                    }
                }
            }
        }
        if (timelineResult is TelnetroResult.Error) {
            model.reportError(timelineResult.exception, setErrorState = false)
        }
    }

}
