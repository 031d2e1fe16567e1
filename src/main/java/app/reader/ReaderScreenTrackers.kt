package app.reader

import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.UserBookStats
import com.quasadex.shared.utils.Console

/**
 * The reading screen's menu: the steps that have a stats event go to the book's log, the rest to
 * the reader's console channel.
 */
class MenuTracker(
    private val readerController: ReaderController,
    private val bookLogger: UserBookStats,
) {
    fun onOpened() = Console.reader.log("Menu :: opened")

    fun onClosed() = Console.reader.log("Menu :: closed")

    fun onSettingsClicked() = bookLogger.logAction(SharedStatsEvent.NAVIGATION_SETTINGS)

    fun onHelpClicked() = bookLogger.logAction(SharedStatsEvent.NAVIGATION_CONTACT_SUPPORT)

    fun onToggleOn() = readerController.logTextModeAction(true)

    fun onToggleOff() = readerController.logTextModeAction(false)
}

/**
 * The prompt to continue a book where it was left or to start it over.
 */
class ResumeDialogTracker(private val bookLogger: UserBookStats) {
    fun onShown() = bookLogger.logAction(SharedStatsEvent.NAVIGATION_CONTINUE_READING)

    fun onContinue() = bookLogger.logAction(SharedStatsEvent.ACTION_CONTINUE_READING)

    fun onStartOver() = bookLogger.logAction(SharedStatsEvent.ACTION_START_FROM_BEGINNING)
}
