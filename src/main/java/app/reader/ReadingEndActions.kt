/*
 * Handles the end-of-book card. Card views, exit choices and quiz answers are logged through the
 * book's UserBookStats. Leaving, dismissing or reading again call back into ReaderController to
 * reset the session or restart the book.
 */
package app.reader

import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.SharedStatsProperty
import com.quasadex.shared.stats.UserBookStats

class ReadingEndActions(
    private val readerController: ReaderController,
    private val bookLogger: UserBookStats,
) {
    fun logExitCard(quizAnimated: Boolean, related: Boolean, quizId: String?) {
        // quizAnimated takes precedence over related; with both false the type is empty.
        val type = when {
            quizAnimated -> "quizAnimated"
            related -> "related"
            else -> "empty"
        }
        // quizId may be null, so the map is built with loose types and cast to the logger's value
        // type.
        @Suppress("UNCHECKED_CAST")
        bookLogger.logEvent(SharedStatsEvent.NAVIGATION_BOOK_EXIT_CARD, hashMapOf(SharedStatsProperty.TYPE to type, SharedStatsProperty.QUIZ_ID to quizId) as HashMap<SharedStatsProperty, Any>)
    }
    fun onShown() {
        bookLogger.logAction(SharedStatsEvent.NAVIGATION_BOOK_EXIT_CARD)
    }

    /**
     * A skipped question logs nothing.
     */
    fun onAnswer(correct: Boolean, skipped: Boolean, answer: String) {
        if (skipped) return
        bookLogger.logEvent(
            SharedStatsEvent.ACTION_QUIZ_ANSWER,
            hashMapOf<SharedStatsProperty, Any>(SharedStatsProperty.QUIZ_ANSWER_CORRECT to correct, SharedStatsProperty.QUIZ_ANSWER_ID to answer)
        )
    }

    /**
     * Back to books, exit and dismiss all end in resetSession, which persists position 0 and fresh
     * session ids.
     */
    fun onBackToBooks() {
        bookLogger.logAction(SharedStatsEvent.ACTION_BOOK_READ_BACK_TO_BOOKS)
        readerController.resetSession()
    }

    fun exitReader() {
        readerController.resetSession()
    }

    fun onReadAgain() {
        bookLogger.logAction(SharedStatsEvent.ACTION_BOOK_READ_READ_AGAIN)
        readerController.restartBook()
    }

    fun dismissExitCard() {
        readerController.resetSession()
    }

    fun stopReading() {
        readerController.stopReading()
    }
}
