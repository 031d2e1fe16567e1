package com.quasadex.shared.reader

import com.badoo.reaktive.single.wrap
import com.badoo.reaktive.completable.Completable
import com.badoo.reaktive.completable.andThen
import com.badoo.reaktive.completable.subscribe
import com.badoo.reaktive.disposable.CompositeDisposable
import com.badoo.reaktive.maybe.Maybe
import com.badoo.reaktive.maybe.asObservable
import com.badoo.reaktive.maybe.flatMap
import com.badoo.reaktive.maybe.maybeOf
import com.badoo.reaktive.maybe.switchIfEmpty
import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.single.Single
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.configuration.KeyValuePair
import com.quasadex.shared.db.UserBookInfoService
import com.quasadex.shared.models.ReadingMode
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.StatsManager
import app.common.Clock
import com.quasadex.shared.utils.Console
import com.quasadex.shared.utils.ReadingTimer
import books.BookData
import books.RelatedBook
import books.UserBookInfo

/**
 * Shared reader lifecycle controller.
 *
 * This class centralizes reading session management, user book progress persistence,
 * and audio playback orchestration.
 */
class ReaderController {

    companion object {
        private val DEFAULT_SPEED = PlaybackSpeed.NORMAL

        /** Default playback speed. */
        fun getDefaultPlaybackSpeed() = DEFAULT_SPEED
    }

    /** UI listener used by ReaderController to access host-level reader flags. */
    interface ReaderListener {
        /** Returns whether audio playback is enabled by the current reader UI/session context. */
        fun isPlaybackEnabled(): Boolean
    }

    private lateinit var readingSessions: ReadingSession

    /** Current reading mode selected by the user/session context. */
    lateinit var readingMode: ReadingMode
        private set

    private lateinit var mBookData: BookData

    private lateinit var mListener: ReaderListener

    private var currentPage = 0
    private var continueThresholdMillis = 0
    private var previousSession: ReadingSession? = null
    private var lastSessionId: String? = null
    private var paused = false
    val navigator = ReaderNavigator(this)

    /**
     * This is created on first access and needs mBookData, so it must not be read before
     * setupReader.
     */
    val popupBookExitCard: PopupBookExitCard by lazy {
        val userBookLogger = StatsManager.logger.createUserBookLogger(mBookData, activeUserId)
        PopupBookExitCard(this, userBookLogger)
    }

    val bridge = ReaderBridge(this)
    private val readingTimer = ReadingTimer()
    private val audioPlayer = AudioPlayer()

    /** Unique set of pages marked as opened during the current reading flow. */
    private val readPages = mutableSetOf<Int>()

    /** Active user id used by service calls and progress persistence. */
    private var activeUserId: String = ""
    private val disposables = CompositeDisposable()
    private val userBookInfoService = UserBookInfoService()
    private val playingObservable = com.badoo.reaktive.observable.k_2.a(audioPlayer.playingObservable())

    /** Emits playback state changes (playing/paused) for UI synchronization. */
    val playingState: Observable<Boolean>
        get() = playingObservable

    private fun applyUserBookInfo(userBookInfo: UserBookInfo) {
        readPages.clear()
        readPages.addAll(userBookInfo.readPages)

        val sessionId = userBookInfo.partialSessionId
        val elapsedSeconds = userBookInfo.readingTimeSeconds

        // A saved partial session is reused only when the stored timestamp is no older than the
        // threshold, for example within 300000 ms when continueMaxSeconds is 300. A threshold of
        // zero or less always starts a new session.
        if (continueThresholdMillis > 0 && Clock.now() - userBookInfo.timestamp <= continueThresholdMillis) {
            Console.readingSessions.log("Continue with same Partial Id as threshold of $continueThresholdMillis millis not met")
            // Both the partial id and the stored reading time are needed to resume. Otherwise the
            // timer would restart at zero under an old session id.
            if (sessionId != null && elapsedSeconds != null) {
                readingSessions = ReadingSession.fromPartialId(sessionId)
                // Stored time is in whole seconds, so 42 seconds restores the timer to 42000 ms.
                readingTimer.setElapsedMillis(elapsedSeconds * 1000L)
            } else {
                Console.oups.log("Reader could not continue reusing partial Id because one of two values was null." +
                        "Partial session ID : [${sessionId}] | Reading Time Seconds : [$elapsedSeconds] " +
                        "Fallbacking on a new partial Id.")
                readingSessions = ReadingSession.create(activeUserId, mBookData.id)
            }
        } else {
            readingSessions = ReadingSession.create(activeUserId, mBookData.id)
        }

        // The stored last page is applied to the session whether it was resumed or freshly
        // created.
        readingSessions.setLastPage(userBookInfo.lastPage)
        // Only a session that has not started yet is started and saved here, so a resumed session
        // keeps its id.
        if (!readingSessions.isStarted) {
            readingSessions.start(activeUserId, mBookData.id)
            saveProgress(first = true, showMessage = false)
        }

        // A book with no recorded pages gets page 0 marked as read, so progress never starts from
        // an empty set.
        if (readPages.isEmpty()) {
            readPages.add(0)
            buildUserBookInfoUpdate(false, 0)
        }
    }

    private fun resetReadingTimer() {
        readingTimer.reset()
        Console.reader.log("Reading Time Tracker :: has been reset")
    }

    private fun resetSessions() {
        Console.readingSessions.log("Resetting Full and Partial")
        readingSessions = ReadingSession.create(activeUserId, mBookData.id)
        readingSessions.start(activeUserId, mBookData.id)
    }

    private fun setPaused(isPaused: Boolean) {
        paused = isPaused
        audioPlayer.setPaused(isPaused)
    }

    private fun startReadingTimer() {
        readingTimer.start()
        Console.reader.log("Reading Time Tracker :: started")
    }

    private fun stopReadingTimer() {
        readingTimer.stop()
        Console.reader.log("Reading Time Tracker :: stopped")
    }

    private fun saveProgress(first: Boolean, showMessage: Boolean) {
        // Integer division drops partial seconds, so 1999 ms is saved as 1 second.
        val elapsedSeconds = readingTimer.elapsedMillis() / 1000L
        buildUserBookInfoUpdate(first, elapsedSeconds).subscribe()

        if (showMessage) {
            val logger = StatsManager.logger.createBookLogger(mBookData)
            logger.recordProgress(
                userId = readingSessions.userId!!,
                sessionId = readingSessions.sessionId!!,
                timeSpentSeconds = elapsedSeconds.toInt(),
                pageCount = mBookData.pageCount,
                currentPage = currentPage + 1,
            )
        }
    }

    private fun finishSession(): Completable {
        // The session is replaced before the update, so the completed state is saved with a fresh
        // session.
        readingSessions = ReadingSession.create(activeUserId, mBookData.id)
        return buildUserBookInfoUpdate(true, readingTimer.elapsedMillis() / 1000)
    }

    private fun buildUserBookInfoUpdate(first: Boolean, elapsedSeconds: Long): Completable {
        // A first save always records page 0 rather than the current page.
        val pageForUpdate = if (first) 0 else currentPage
        return userBookInfoService.updateLastPositionForBook(
            activeUserId,
            mBookData.id,
            pageForUpdate.toLong(),
            readPages,
            readingSessions,
            previousSession,
            elapsedSeconds
        )
    }

    /**
     * Pauses audio when [isActive] is true, otherwise starts playback.
     * This is meant for user-driven play/pause actions from the reader UI.
     */
    fun setPlaybackActive(isActive: Boolean) {
        if (isActive) {
            audioPlayer.pause()
        } else {
            audioPlayer.play(true)
        }
    }

    /**
     * Resets reading progress and sessions for the active user/book.
     * Also restarts reading immediately with a fresh state.
     */
    fun resetReading() {
        setPaused(false)
        // Read pages, the timer and the sessions are cleared before startReading(true), so the new
        // read starts empty and at zero time.
        readPages.clear()
        readingSessions.clear()
        resetReadingTimer()
        resetSessions()
        startReading(true)
    }

    /** Stops timer + audio without modifying current reading state. */
    fun stopReading() {
        stopReadingTimer()
        audioPlayer.pause()
    }

    /** Resumes timer + audio based on the current paused state and UI playback flag. */
    fun resumeReading() {
        // The timer stays stopped while paused, but audio still follows the UI playback flag.
        if (!paused) {
            startReadingTimer()
        }
        audioPlayer.play(mListener.isPlaybackEnabled())
    }

    /**
     * Persists current stats, then restarts a fresh local reading session for the same book/user.
     */
    fun restartReading() {
        setPaused(false)
        // Stats are saved before clearing, so the read being abandoned is still recorded.
        saveReadingStats()
        readPages.clear()
        readingSessions.clear()
        resetReadingTimer()
        resetSessions()
        startReading(true)
    }

    /** Persists current reading statistics snapshot for the active session. */
    fun saveStatsNow() {
        saveReadingStats()
    }

    // region Analytics
    /** Logs a book play event for analytics. */
    fun logBookPlay() {
        StatsManager.logger.createUserBookLogger(mBookData, activeUserId).logEvent(SharedStatsEvent.ACTION_BOOK_PLAY)
    }

    /** Logs a book pause event for analytics. */
    fun logBookPause() {
        StatsManager.logger.createUserBookLogger(mBookData, activeUserId).logEvent(SharedStatsEvent.ACTION_BOOK_PAUSE)
    }

    /** Logs text mode activation or deactivation for analytics. */
    fun logTextMode(activated: Boolean) {
        StatsManager.logger.createUserBookLogger(mBookData, activeUserId)
            .logEvent(if (activated) SharedStatsEvent.ACTION_ACTIVATE_TEXT_MODE else SharedStatsEvent.ACTION_DEACTIVATE_TEXT_MODE)
    }
    // endregion

    // region Audio orchestration
    fun suspendAudio() {
        audioPlayer.suspendPlayback()
    }

    /** Pauses timer + audio. Keeps session data and paused state. */
    fun pauseReading() {
        stopReadingTimer()
        audioPlayer.pause()
    }

    /**
     * Starts reading/audio unless explicitly paused.
     *
     * When [force] is true, paused state is ignored and playback is started.
     */
    fun startReading(force: Boolean) {
        // Without force, a paused reader stays paused.
        if (!force && paused) {
            return
        }
        startReadingTimer()
        audioPlayer.play(mListener.isPlaybackEnabled())
    }

    /**
     * Persists reading statistics for server/sync.
     */
    fun saveReadingStats() {
        // Before any session exists there is nothing to record, so this returns without logging.
        if (!::readingSessions.isInitialized) return
        val elapsedMillis = readingTimer.elapsedMillis()
        val statsManager = StatsManager
        val logger = statsManager.logger.createUserBookLogger(mBookData, activeUserId)
        logger.recordSession(
            readingSessions.userId ?: "",
            readingSessions.sessionId ?: "",
            readPages.size,
            (elapsedMillis / 1000).toInt(),
        )

        val completionPercent = statsManager.logger.createUserBookLogger(mBookData, activeUserId).completionPercent(readPages.size)
        // The book is marked completed only when the computed completion reaches 100 percent.
        if (completionPercent >= 100.0f) {
            SharedBookService().markCompleted()
        }
    }

    // endregion

    // region Tap mode UI helper counters (persisted KVP)
    fun tryIncrementHintCount(): Boolean {
        val current = KeyValuePair.getTapModeCardDisplayCount()
        // The tap mode card counter stops at 1, so the card is allowed only once across launches.
        if (current >= 1) return false
        KeyValuePair.setTapModeCardDisplayCount(current + 1)
        return true
    }

    /** Increments the hint counter up to its max; returns whether it was increased. */
    fun tryIncrementTipCount(): Boolean {
        val current = KeyValuePair.getTapModeHintDisplayCount()
        // The hint counter stops at 4, so at most four increments are ever persisted.
        if (current >= 4) return false
        KeyValuePair.setTapModeHintDisplayCount(current + 1)
        return true
    }
    // endregion

    // region Book helpers (UI-independent)
    fun loadBookPages(): Single<List<RelatedBook>> {
        return com.badoo.reaktive.single.h_2.a(SharedBookService().getRelatedBooks(mBookData.id))
    }

    /** Cycles to the next playback speed value in a circular way. */
    fun nextPlaybackSpeed(current: PlaybackSpeed?): PlaybackSpeed {
        // A missing speed falls back to NORMAL instead of advancing.
        if (current == null) return PlaybackSpeed.NORMAL
        // The index wraps, so the last enum value cycles back to the first.
        val nextIndex = (current.ordinal + 1) % PlaybackSpeed.values().size
        return PlaybackSpeed.values()[nextIndex]
    }

    /** Returns current session id, resetting the session first if it has none. */
    fun getSessionId(): String {
        if (readingSessions.sessionId == null) {
            readingSessions.clear()
        }
        return readingSessions.sessionId!!
    }

    /** Total number of pages declared by book metadata. */
    fun getPageCount() = mBookData.pageCount

    /** Binds the book, reading mode, audio settings and listener for the reader. */
    fun setupReader(bookData: BookData, readingMode: ReadingMode, playbackEnabled: Boolean, defaultVolumePercent: Int, continueMaxSeconds: Int, listener: ReaderListener) {
        this.mBookData = bookData
        this.readingMode = readingMode
        audioPlayer.configure(playbackEnabled, defaultVolumePercent)
        // Playback is requested with the flag false at setup, before the listener is bound.
        audioPlayer.play(false)
        // Seconds are converted to milliseconds to match the comparison with Clock.now().
        this.continueThresholdMillis = continueMaxSeconds * 1000
        this.mListener = listener
    }

    /** Restores per-user progress, then updates the persisted reading mode. */
    fun initializeUserBookInfo(activeUserId: String): Maybe<UserBookInfo> {
        this.activeUserId = activeUserId

        val obsEmptyInfo = userBookInfoService.getUserBookInfo(activeUserId, mBookData.id)
        // This fallback runs only when no stored info exists. It first writes a finished-session
        // record and then reads the info again.
        val restoredMaybe = finishSession().andThen(userBookInfoService.getUserBookInfo(activeUserId, mBookData.id))

        // Stored info is used directly when present, and the finishSession write is skipped in
        // that case.
        val completionMaybe = obsEmptyInfo.switchIfEmpty(restoredMaybe)

        val maybe = com.badoo.reaktive.maybe.e_2.a(completionMaybe.flatMap {
            userBookInfoService.updateLastReadingMode(activeUserId, mBookData.id, this.readingMode).andThen(maybeOf(it))
        })

        disposables.add(maybe.asObservable().subscribe(onError = { Console.oups.log("UserBookInfo failed to be retrieved :: ${it.message}") }) {
            // All tracked subscriptions are disposed on the first emitted value, so the info is
            // applied at most once.
            disposables.dispose()
            applyUserBookInfo(it)
        })
        return maybe
    }

    /**
     * Restarts the reading session from scratch and saves the reset progress.
     */
    fun restartSession() {
        readPages.clear()
        // The session is started before it is cleared and replaced, matching the order the other
        // reset paths use.
        readingSessions.start(activeUserId, mBookData.id)
        readingSessions.clear()
        resetSessions()
        saveProgress(first = true, showMessage = false)
    }

    /**
     * Closes the reader: saves stats and resets the session for the next read.
     */
    fun closeReader() {
        // When every page but one has been recorded, the last page counts as read. With 10 pages
        // and 9 recorded, page 9 is added and becomes the current page.
        if (readPages.size == getPageCount() - 1) {
            //consider we go through the last page even tho' it isn't detected
            val lastPage = getPageCount() - 1
            readPages.add(lastPage)
            currentPage = lastPage
        }

        // Stats are recorded before the pages and session are cleared, so they reflect the
        // finished read.
        saveReadingStats()
        // The closing session is copied before it is cleared, so the save below sends it as the
        // previous session.
        previousSession = readingSessions.copy()
        readPages.clear()
        // This is captured before clear() so getLastSessionId can still return the closed
        // session's id.
        lastSessionId = readingSessions.sessionId
        readingSessions.clear()
        resetReadingTimer()
        resetSessions()
        saveProgress(first = true, false)
        // The reader is left paused, so startReading(false) stays a no-op until it is forced or
        // unpaused.
        setPaused(true)
    }

    /**
     * Releases resources of the reader controller.
     */
    fun release() {
        audioPlayer.release()
        disposables.dispose()
    }

    /**
     * Marks a page as read.
     *
     * @param pageIndex Page index.
     */
    fun markPageRead(pageIndex: Int) {
        readPages.add(pageIndex)
        currentPage = pageIndex
        saveProgress(first = false, showMessage = true)
    }

    /**
     * Sets the book page.
     *
     * @param pageIndex Page index.
     */
    fun setBookPage(pageIndex: Int) {
        mBookData.setPage(pageIndex)
    }

    /**
     * Gets the last session id.
     *
     * @return Last session id.
     */
    fun getLastSessionId(): String {
        // When no reader close has happened yet, this falls back to the current session id.
        return lastSessionId ?: getSessionId()
    }

    /** Indicates whether reading is currently in paused state. */
    fun isPaused() = paused
}
