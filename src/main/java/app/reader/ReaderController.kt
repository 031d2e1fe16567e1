/*
 * Drives the reading of one book by one user. initialize stores the book and the reading mode and
 * configures the player. loadForUser then fetches or creates the saved progress and turns it into
 * ReadingSessions, the set of seen pages and a restored reading timer. Page changes, restarts and
 * resets change that shared state and write it back through UserBookInfoService, in some cases
 * also logging session analytics. Because several fields are lateinit, initialize and then
 * loadForUser must run before most other calls.
 */
package app.reader

import app.book.BookData
import app.book.MediaText
import app.book.WordEntry
import app.book.UserBookInfo
import app.common.Clock
import app.common.ReadingTimeTracker
import app.dictionary.mapping.mapEntries
import app.dictionary.model.DictionaryData
import com.badoo.reaktive.completable.andThen
import com.badoo.reaktive.completable.subscribe
import com.badoo.reaktive.disposable.CompositeDisposable
import com.badoo.reaktive.maybe.Maybe
import com.badoo.reaktive.maybe.wrap
import com.badoo.reaktive.maybe.asObservable
import com.badoo.reaktive.maybe.flatMap
import com.badoo.reaktive.maybe.maybeOf
import com.badoo.reaktive.maybe.switchIfEmpty
import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.single.wrap
import com.badoo.reaktive.single.map
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.db.UserBookInfoService
import com.quasadex.shared.models.ReadingMode
import com.quasadex.shared.reader.PlaybackSpeed
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.utils.Console
import session.SessionTracker

class ReaderController {

    /**
     * Asked each time reading starts whether the player may actually play; startReading and
     * startPlayback pass its answer to the player.
     */
    interface ReaderListener {
        fun isPlaybackAllowed(): Boolean
    }

    private lateinit var readingSessions: ReadingSessions
    private lateinit var readingMode: ReadingMode
    private lateinit var bookData: BookData
    private lateinit var listener: ReaderListener

    private val navigationActions = ReaderActions(this)
    /**
     * Lazy because building the end actions reads bookData and activeUserId, which are only set by
     * initialize and loadForUser.
     */
    private val endActions = lazy { createEndActions(this) }
    private val inactivityActions = InactivityPopupActions(this)
    /**
     * Both trackers bind to the book and user on first access, so touching them before initialize
     * fails on the unset bookData.
     */
    val menuTracker by lazy { MenuTracker(this, AnalyticsTracker.getDashboard().forBook(bookData, activeUserId)) }
    val resumeDialogTracker by lazy { ResumeDialogTracker(AnalyticsTracker.getDashboard().forBook(bookData, activeUserId)) }

    private var currentPage = 0
    /**
     * Milliseconds within which a reopened book continues the previous partial session; zero turns
     * reuse off.
     */
    private var threshold = 0
    /**
     * Snapshot taken by restartFullSession and passed along with every later progress write.
     */
    private var previousReadingSession: ReadingSessions? = null
    /**
     * Once restartFullSession sets this, getSessionId returns it rather than the current partial
     * id.
     */
    private var cachedSessionId: String? = null
    private var paused = false

    private val readingTimeTracker = ReadingTimeTracker()
    private val player = ReaderPlayer()
    /**
     * Indices of seen pages; the set ignores repeats, so its size counts distinct pages.
     */
    private val readPages = HashSet<Int>()
    private var activeUserId: String = ""
    private val disposables = CompositeDisposable()
    private val repository = UserBookInfoService()

    private val stateStream = player.states().wrap()

    fun getEndActions(): ReadingEndActions = endActions.value

    fun getNavigationActions(): ReaderActions = navigationActions

    fun getInactivityActions(): InactivityPopupActions = inactivityActions

    fun getReadingMode(): ReadingMode = readingMode

    fun initialize(
        bookData: BookData,
        readingMode: ReadingMode,
        timerPreference: Boolean,
        timerMinutes: Int,
        thresholdSeconds: Int,
        listener: ReaderListener,
    ) {
        this.bookData = bookData
        this.readingMode = readingMode

        player.configure(timerPreference, timerMinutes)
        player.setPlaying(false)

        // Seconds become milliseconds for the comparison in applyUserBookInfo, so 30 seconds gives
        // 30000.
        threshold = thresholdSeconds * 1000
        this.listener = listener
    }

    fun loadForUser(activeUserId: String): com.badoo.reaktive.maybe.MaybeWrapper<UserBookInfo> {
        this.activeUserId = activeUserId
        val storedInfo = repository.getUserBookInfo(activeUserId, bookData.permanentId)
        // Called eagerly, so readingSessions is set to a fresh full session before any stored info
        // arrives; applyUserBookInfo later replaces it.
        val newSession = beginNewSession()
        // Without stored progress a new session is saved first and then read back.
        val userBookInfo = storedInfo
            .switchIfEmpty(newSession.andThen(repository.getUserBookInfo(activeUserId, bookData.permanentId)))
            .flatMap { info -> persistUserBookInfo(activeUserId, info) }
            .wrap()
        disposables.add(
            userBookInfo.asObservable().subscribe(
                onError = { logLoadError(it) },
                onNext = { info ->
                    disposables.clear()
                    applyUserBookInfo(info)
                }
            )
        )
        return userBookInfo
    }

    /**
     * Writes position, seen pages, current and previous sessions and reading time; the position is
     * page 0 when resetPage is set, otherwise currentPage.
     */
    private fun storeProgress(resetPage: Boolean, readingTimeSeconds: Long): com.badoo.reaktive.completable.CompletableWrapper {
        val ttp = if (resetPage) {
            0L
        } else {
            currentPage.toLong()
        }
        return repository.updateLastPositionForBook(
            activeUserId,
            bookData.permanentId,
            ttp,
            readPages,
            readingSessions,
            previousReadingSession,
            readingTimeSeconds
        )
    }

    fun loadBookInfo() =
        SharedBookService().getBookInfo(bookData.permanentId).wrap()

    /**
     * The book's texts with their timed words; entries without an id or word keep an empty one.
     */
    fun loadMediaTexts() =
        loadBookInfo().map { infos ->
            infos.map { info ->
                MediaText(
                    info.rawText.orEmpty(),
                    info.mediaInfo.orEmpty().filterNotNull().map { WordEntry(it.wordUUid.orEmpty(), it.word.orEmpty()) }
                )
            }
        }.wrap()

    /**
     * Looks up a single word and yields the first mapped entry, or DictionaryData.EMPTY when the
     * lookup maps to nothing.
     */
    fun lookupWord(word: String) =
        SharedBookService().lookupWords(
            bookData.permanentId,
            bookData.dictionaryId,
            bookData.languageCode,
            listOf(word)
        )
            .map { it.mapEntries().firstOrNull() ?: DictionaryData.EMPTY }
            .wrap()

    fun getStateStream() = stateStream

    fun getSessionId(): String = cachedSessionId ?: getOrCreateSessionId()

    /**
     * Cycles through PlaybackSpeed in declaration order and wraps around: for the last entry,
     * ordinal size - 1 gives size % size = 0, the first entry; a null speed starts at NORMAL.
     */
    fun nextSpeed(currentSpeed: PlaybackSpeed?): PlaybackSpeed {
        if (currentSpeed == null) return PlaybackSpeed.NORMAL
        val nextIndex = (currentSpeed.ordinal + 1) % PlaybackSpeed.entries.size
        return PlaybackSpeed.entries[nextIndex]
    }

    fun getPageCount(): Int = bookData.pageCount

    fun setPageCount(pageCount: Int) {
        bookData.pageCount = pageCount
    }

    fun setPlaying(playing: Boolean) {
        player.setPlaying(playing)
    }

    fun setControlsVisible(visible: Boolean) {
        Console.reader.log("Controls visible :: $visible")
    }

    /**
     * Creates a partial id only when none exists; the non-null assertion throws if resetPartial
     * leaves it null.
     */
    fun getOrCreateSessionId(): String {
        if (readingSessions.partialSessionId == null) {
            readingSessions.resetPartial()
        }
        return readingSessions.partialSessionId!!
    }

    fun isSso(): Boolean = paused

    fun stopReading() {
        stopReadingTimer()
        player.pause()
    }

    /**
     * A non-initializing start returns early while paused; callers passing true always start the
     * timer.
     */
    fun startReading(initializing: Boolean) {
        if (!initializing && paused) return
        startReadingTimer()
        player.setPlaying(listener.isPlaybackAllowed())
    }

    /**
     * Only records progress on BookData; currentPage and readPages are left unchanged.
     */
    fun setCurrentPage(page: Int) {
        bookData.progress = page
    }

    /**
     * Clears seen pages, starts new full and partial sessions and persists position 0 without
     * session analytics.
     */
    fun resetSession() {
        readPages.clear()
        readingSessions.initFullSession(activeUserId, bookData.permanentId)
        readingSessions.resetPartial()
        resetSessions()
        updateSessionProgress(resetPage = true, logAnalytics = false)
    }

    /**
     * Marks every page as read before logging, then starts a fresh session at page 0 in a paused
     * state.
     */
    fun restartFullSession() {
        readPages.clear()
        // With five pages this adds 0 to 3; the size 4 matches, so page 4 is added and becomes
        // currentPage. With zero pages nothing is added.
        readPages.addAll(0 until getPageCount() - 1)
        if (readPages.size == getPageCount() - 1) {
            val lastPage = getPageCount() - 1
            readPages.add(lastPage)
            currentPage = lastPage
        }
        logReadingStats()
        previousReadingSession = readingSessions.copy()
        // Logs the completed session with the full page set but writes nothing, since persist is
        // false.
        updateSessionProgress(persist = false, resetPage = false, logAnalytics = true)
        readPages.clear()
        // Saved before resetPartial replaces the partial id, so getSessionId keeps reporting the
        // finished session.
        cachedSessionId = readingSessions.partialSessionId
        readingSessions.resetPartial()
        resetReadingTimer()
        resetSessions()
        updateSessionProgress(resetPage = true, logAnalytics = false)
        // Pausing makes later startReading(false) calls return early until restartFromStart or
        // restartBook unpause.
        setPaused(true)
    }

    fun release() {
        player.release()
        disposables.dispose()
    }

    fun onPageChanged(pageIndex: Int) {
        readPages.add(pageIndex)
        currentPage = pageIndex
        updateSessionProgress(resetPage = false, logAnalytics = true)
    }

    fun togglePlayback(isPlaying: Boolean) {
        if (isPlaying) {
            player.pause()
        } else {
            player.setPlaying(true)
        }
    }

    /**
     * Same reset as restartFromStart, but without logging reading stats first.
     */
    fun restartBook() {
        setPaused(false)
        readPages.clear()
        readingSessions.resetPartial()
        resetReadingTimer()
        resetSessions()
        startReading(true)
    }

    fun handleBackground() {
        stopReadingTimer()
        player.pause()
    }

    /**
     * While paused the timer stays stopped, yet the player is still set from the listener's
     * answer.
     */
    fun startPlayback() {
        if (!paused) {
            startReadingTimer()
        }
        player.setPlaying(listener.isPlaybackAllowed())
    }

    fun restartFromStart() {
        setPaused(false)
        // Logged before readPages and the timer are reset, so the finished attempt is reported.
        logReadingStats()
        readPages.clear()
        readingSessions.resetPartial()
        resetReadingTimer()
        resetSessions()
        startReading(true)
    }

    fun logReadingStats() {
        // The guard lets this run before loadForUser has set the sessions, for example from the
        // inactivity popup.
        if (::readingSessions.isInitialized) {
            // Time is reported in whole seconds, and missing session ids are sent as empty
            // strings.
            val elapsedMillis = readingTimeTracker.elapsedMillis()
            AnalyticsTracker.getDashboard()
                .forBook(bookData, activeUserId)
                .logReadingProgress(
                    readingSessions.fullSessionId ?: "",
                    readingSessions.partialSessionId ?: "",
                    readPages.size,
                    (elapsedMillis / 1000L).toInt(),
                    SessionTracker.getSeriesId()
                )
            // Each call that finds completion for the distinct seen pages at or above 100 percent
            // marks the book completed.
            if (AnalyticsTracker.getDashboard().forBook(bookData, activeUserId).completionPercent(readPages.size) >= 100.0f) {
                SharedBookService().onBookCompleted()
            }
        }
    }

    fun saveProgress() {
        logReadingStats()
    }

    fun logPlayAction() {
        AnalyticsTracker.getDashboard()
            .forBook(bookData, activeUserId)
            .logAction(SharedStatsEvent.ACTION_BOOK_PLAY)
    }

    fun logPauseAction() {
        AnalyticsTracker.getDashboard()
            .forBook(bookData, activeUserId)
            .logAction(SharedStatsEvent.ACTION_BOOK_PAUSE)
    }

    fun logTextModeAction(enabled: Boolean) {
        AnalyticsTracker.getDashboard()
            .forBook(bookData, activeUserId)
            .logAction(if (enabled) SharedStatsEvent.ACTION_ACTIVATE_TEXT_MODE else SharedStatsEvent.ACTION_DEACTIVATE_TEXT_MODE)
    }

    fun stopPlayer() {
        player.stop()
    }

    private fun applyUserBookInfo(info: UserBookInfo) {
        readPages.clear()
        readPages.addAll(info.seenPageIndices)

        // Reuse needs a positive threshold and a recent open: with threshold 30000, opening 12000
        // ms after the last open continues the partial session, while 45000 ms does not.
        if (threshold > 0 && Clock.now() - info.lastOpenTimestamp <= threshold) {
            Console.readingSessions.log("Continue with same Partial Id as threshold of $threshold millis not met")
            // Continuing needs both stored values; if either is missing, a fresh full session is
            // used instead.
            if (info.partialSessionId == null || info.readingTimeSeconds == null) {
                Console.oups.log("Reader could not continue reusing partial Id because one of two values was null." +
                        "Partial session ID : [${info.partialSessionId}] | Reading Time Seconds : [${info.readingTimeSeconds}] Fallbacking on a new partial Id.")
                setReadingSessions(ReadingSessions.createFull(activeUserId, bookData.permanentId))
            } else{
                setReadingSessions(ReadingSessions.createWithPartialId(info.partialSessionId))
                // Stored seconds become milliseconds, so the timer continues from the saved
                // reading time.
                readingTimeTracker.restore(info.readingTimeSeconds * 1000L)
            }
        } else {
            setReadingSessions(ReadingSessions.createFull(activeUserId, bookData.permanentId))
        }

        // The stored full id overrides whichever session was chosen above, and it may be null.
        readingSessions.fullSessionId = info.fullSessionId

        if (!readingSessions.hasFullSessionId()) {
            readingSessions.initFullSession(activeUserId, bookData.permanentId)
            updateSessionProgress(
                resetPage = true,
                logAnalytics = false
            )
        }

        // An empty history is given page 0, so the first page counts as seen.
        if (readPages.size == 0) {
            readPages.add(0)
            storeProgress(
                resetPage = false,
                readingTimeSeconds = 0L
            )
        }
    }

    /**
     * Replaces readingSessions first because storeProgress reads it; the write stores position 0
     * and the current elapsed seconds.
     */
    private fun beginNewSession(): com.badoo.reaktive.completable.CompletableWrapper {
        setReadingSessions(ReadingSessions.createFull(activeUserId, bookData.permanentId))
        return storeProgress(
            resetPage = true,
            readingTimeSeconds = readingTimeTracker.elapsedMillis() / 1000
        )
    }

    private fun persistUserBookInfo(
        activeUserId: String,
        info: UserBookInfo
    ): Maybe<UserBookInfo> = repository
        .updateLastReadingMode(activeUserId, bookData.permanentId, getReadingMode())
        .andThen(maybeOf(info))

    private fun logLoadError(throwable: Throwable) {
        Console.oups.log("UserBookInfo failed to be retrieved :: ${throwable.message}")
    }

    private fun resetReadingTimer() {
        readingTimeTracker.reset()
        Console.reader.log("Reading Time Tracker :: has been reset")
    }

    private fun resetSessions() {
        Console.readingSessions.log("Resetting Full and Partial")
        setReadingSessions(ReadingSessions.createFull(activeUserId, bookData.permanentId))
        readingSessions.initFullSession(activeUserId, bookData.permanentId)
    }

    private fun setPaused(paused: Boolean) {
        this.paused = paused
        player.setPaused(paused)
    }

    private fun setReadingSessions(readingSessions: ReadingSessions) {
        this.readingSessions = readingSessions
    }

    private fun startReadingTimer() {
        readingTimeTracker.start()
        Console.reader.log("Reading Time Tracker :: started")
    }

    private fun stopReadingTimer() {
        readingTimeTracker.stop()
        Console.reader.log("Reading Time Tracker :: stopped")
    }

    /**
     * Time is read once in whole seconds and shared by the write and the log. The write is started
     * without waiting. The log needs both session ids set and reports currentPage + 1, so page
     * index 4 logs page 5.
     */
    private fun updateSessionProgress(persist: Boolean = true, resetPage: Boolean, logAnalytics: Boolean) {
        val readingTimeSeconds = readingTimeTracker.elapsedMillis() / 1000

        if (persist) {
            storeProgress(
                resetPage = resetPage,
                readingTimeSeconds = readingTimeSeconds
            ).subscribe()
        }
        if (logAnalytics) {
            AnalyticsTracker.getDashboard()
                .sessionStats(bookData)
                .logSessionCompleted(
                    activeUserId,
                    readingSessions.fullSessionId!!,
                    readingSessions.partialSessionId!!,
                    readingTimeSeconds.toInt(),
                    bookData.pageCount,
                    currentPage + 1
                )
        }
    }

    companion object {
        private val DEFAULT_SPEED = PlaybackSpeed.NORMAL

        fun defaultSpeed(): PlaybackSpeed = DEFAULT_SPEED

        private fun createEndActions(readerController: ReaderController): ReadingEndActions {
            val dashboard = AnalyticsTracker.getDashboard()
            val bookLogger = dashboard.forBook(readerController.bookData, readerController.activeUserId)
            return ReadingEndActions(readerController, bookLogger)
        }
    }

    /**
     * Allows the first prompt once: a stored count of 0 returns true and becomes 1, and every
     * later call returns false.
     */
    fun tryConsumeFirstPrompt(): Boolean {
        val store = SettingsStore
        val firstCount = store.tapModeCardDisplayCount
        if (firstCount >= 1) return false
        store.tapModeCardDisplayCount = firstCount + 1
        return true
    }

    /**
     * Allows the second prompt up to four times: counts 0 to 3 return true and are incremented,
     * while 4 or more return false.
     */
    fun tryConsumeSecondPrompt(): Boolean {
        val store = SettingsStore
        val count = store.tapModeHintDisplayCount
        if (count >= 4) return false
        store.tapModeHintDisplayCount = count + 1
        return true
    }
}
