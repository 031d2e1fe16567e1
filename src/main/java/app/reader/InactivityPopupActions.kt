/*
 * Gives the inactivity popup its controls: starting and stopping reading go to the
 * ReaderController, while its own ReadingTimeTracker, separate from the controller's reading
 * timer, measures time for the popup's analytics event.
 */
package app.reader

import app.common.ReadingTimeTracker
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.SharedStatsProperty

class InactivityPopupActions(private val readerController: ReaderController) {

    private var readingTimeTracker = ReadingTimeTracker()
    fun startReading() {
        readerController.startReading(true)
    }

    fun logInactivityPopup() {
        val timeSpentMs = readingTimeTracker.elapsedMillis()
        readingTimeTracker.stop()
        // Milliseconds become whole seconds by truncation, so 2999 ms logs 2.
        AnalyticsTracker.logEvent(
            SharedStatsEvent.TIME_SPENT_READ_INACTIVITY_POPUP,
            mapOf(SharedStatsProperty.TIME_SPENT_S to (timeSpentMs / 1000).toInt())
        )
    }

    fun stopTimer() {
        readingTimeTracker.stop()
    }

    fun resumeTimer() {
        readingTimeTracker.start()
    }

    fun logReadingStats() {
       readerController.logReadingStats()
    }

    fun stopReading() {
        readerController.stopReading()
    }
}
