/*
 * Drives a book details screen: it loads a book and its other editions, lets the user switch
 * language, toggle a favorite, assign the book to school classes and open it in the reader. `load`
 * starts the chain by fetching all editions into the `books` map. `applyBookEditions` then calls
 * `buildUiState`, which copies the current edition's data into the UI state and triggers the
 * related-books request. Opening the reader goes through `requestOpenReader`. A book that is not
 * downloaded yet passes through two timed progress phases. The first phase ends in a download. The
 * cache's progress events fill the middle of the bar, and the second phase opens the reader.
 * `readerOpening` and `readingMode` hold the state shared across these asynchronous steps.
 */
package com.quasadex.shared.viewmodels

import app.book.BookDetailsRequiredParams
import app.book.ReadingTime
import app.book.SeriesBooksList
import app.book.SeriesBook
import app.book2.BookResource
import app.book2.GridItem
import app.book2.toBookModel
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.map
import com.badoo.reaktive.observable.observableInterval
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.takeUntil
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.BookDetailsStrings
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.BookFeature
import com.quasadex.shared.models.BookLevel
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverStack
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.models.ReadingMode
import com.quasadex.shared.models.Visibility
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.services.BookDownloadCache
import com.quasadex.shared.stats.ErrorTrackerHolder
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.utils.LayoutType
import app.covers.CoverProgressStore
import com.quasadex.shared.viewmodels.RedirectEvent
import app.common.LayoutVariant
import app.common.SessionAuth
import app.common.BillingStatus
import app.common.Spacing
import reader.SeriesQueue
import roster.SchoolClass

/**
 * Starts from a default `UiState` and the `NONE` redirect. Every state change replaces the whole
 * `UiState` through `copy` on `mutableUiState`, so each update reads the latest value first.
 */
class BookDetailsViewModel :
    BaseViewModel<BookDetailsViewModel.UiState, BookDetailsViewModel.RedirectType>(UiState(), RedirectType.NONE) {

    /**
     * Payload of a `BOOK_READER` redirect, built in `openBookReader` from the cached user id and
     * the chosen edition.
     */
    data class BookReaderRedirectData(
        val userId: String,
        val readingMode: ReadingMode,
        val gridItem: GridItem
    )

    /**
     * Everything the screen renders. The sizing fields hold four values each, for example
     * `Spacing(3, 4, 4, 6)` for collapsed description lines.
     */
    data class UiState(
        val screenVisible: Boolean = false,
        val screenWidthPercentage: BillingStatus = BillingStatus(0.95f, 0.9f, 0.8f, 0.7f),
        val layoutType: LayoutVariant = LayoutVariant(
            LayoutType.VERTICAL,
            LayoutType.HORIZONTAL,
            LayoutType.HORIZONTAL,
            LayoutType.HORIZONTAL
        ),
        val cover: Cover = Cover(
            CoverType.BOOK_VARIANT,
            "",
            "",
            "",
            emptyList(),
            coverStack = CoverStack(),
            features = emptyList(),
        ),
        val title: String = "",
        val favoritesCount: Int = 0,
        val favoritesCountVisible: Boolean = false,
        val levels: List<BookLevel> = emptyList(),
        val selectedLevel: BookLevel = BookLevel.empty(),
        val languages: List<String> = emptyList(),
        val selectedLanguage: String = "",
        val readingTime: ReadingTime = ReadingTime(),
        val previewPages: List<String> = emptyList(),
        val autoPlayVisible: Boolean = false,
        val author: String = "",
        val narrator: String = "",
        val illustrator: String = "",
        val description: String = "",
        val copyright: String = "",
        val moreInformationVisible: Boolean = false,
        val lixScore: Int = 0,
        val lixScoreVisible: Boolean = false,
        val listenAndReadBtnVisible: Boolean = false,
        val assignToStudentsBtnVisible: Boolean = false,
        val schoolClasses: List<SchoolClassHeader> = emptyList(),
        val schoolClassesOverlayVisible: Boolean = false,
        val descriptionCollapsedMaxLines: Spacing = Spacing(3, 4, 4, 6),
        val moreInfoSectionCollapsedMaxLines: Spacing = Spacing(2, 2, 2, 2),
        val languagePopupWidthPercentage: BillingStatus = BillingStatus(1.0f, 0.5f, 0.6f, 0.7f),
        val languagePopupColumnSizes: Spacing = Spacing(1, 1, 1, 2),
        val languagePopupVisible: Boolean = false,
        val relatedBooks: List<Cover> = emptyList(),
        val relatedBooksColumnSizes: Spacing = Spacing(3, 5, 4, 6),
        val tabBarVisible: Boolean = false,
        val selectedTabType: TabType = TabType.ABOUT,
        val seriesBooksList: List<SeriesBooksList> = emptyList()
    )

    /**
     * The `students` and `selectAllBtnKey` defaults are computed once, from `isExpanded` and
     * `isAssignedToEntireClass`, at construction. A `copy` that changes only `isExpanded` keeps
     * the old `students` list unless that list is passed too.
     */
    data class SchoolClassHeader(
        val id: String,
        val label: String,
        val dueDate: String? = "",
        val isExpanded: Boolean,
        val isAssignedToEntireClass: Boolean,
        val internalStudents: List<SchoolClassStudent>,
        val students: List<SchoolClassStudent> = if (isExpanded) internalStudents else emptyList(),
        val selectAllBtnKey: String = if (isAssignedToEntireClass) "select_all" else "deselect_all",
    )

    /**
     * One student row inside a class header, with whether the book is already assigned to that
     * student.
     */
    data class SchoolClassStudent(
        val id: String,
        val name: String,
        val isAssigned: Boolean
    )

    /**
     * Navigation targets sent through `redirectSubject`. `NONE` is the initial value passed to the
     * base class.
     */
    enum class RedirectType {
        NONE, GO_BACK, LANGUAGES_POPUP, BOOK_READER, BOOK_DETAILS
    }

    /**
     * `MORE_IN_SERIES` only applies when the book has series, which `buildUiState` signals through
     * `tabBarVisible`.
     */
    enum class TabType {
        ABOUT, MORE_IN_SERIES
    }

    /** The ID of the originally loaded book. Set by [load]. */
    lateinit var originalBookId: String

    /** The ID of the originally loaded series. Set by [load]. */
    lateinit var originalSeriesId: String

    /** The ID of the currently displayed book. This can be changed by selecting a language. */
    lateinit var currentBookId: String

    /**
     * Mode chosen when a download had to start first. It is consumed by `startProgressTimer` and
     * cleared in `resetBookUi`.
     */
    private var readingMode: ReadingMode? = null
    /**
     * Guards `requestOpenReader` against repeated taps while a reader opening or download is under
     * way.
     */
    private var readerOpening = false

    /**
     * Built on first access from a fresh `BookDetailsStrings`.
     */
    val state by lazy { createDefaultState() }
    /**
     * All editions of the loaded book keyed by id, replaced whole by `applyBookEditions`. Most
     * other methods look up `currentBookId` here.
     */
    private val books = hashMapOf<String, GridItem>()
    /**
     * Filled in `buildUiState` from the active user. It stays empty until the user info has
     * arrived.
     */
    private var userId = ""

    /**
     * Must run before any other call, because the `lateinit` ids are read almost everywhere else.
     */
    fun load(bookId: String, seriesId: String) {
        // Store the original book and series IDs and load them
        this.originalBookId = bookId
        this.originalSeriesId = seriesId
        this.currentBookId = bookId
        // Download progress for the displayed book drives the middle part of the cover's progress
        // bar.
        BookDownloadCache.downloadProgress().subscribe { updateDownloadProgress(it) }.addTo(disposables)
        // Each progress store update re-applies progress to the main cover and to every series
        // book cover.
        CoverProgressStore.updates.subscribe(onNext = { applyBookUpdate(it) }).addTo(disposables)

        // Called after the subscriptions, so no progress event for this screen arrives before the
        // id fields are set.
        loadBookDetails()
    }

    fun showLanguagePopup() {
        mutableUiState.value = mutableUiState.value.copy(
            languagePopupVisible = true
        )
    }

    fun hideLanguagePopup() {
        mutableUiState.value = mutableUiState.value.copy(
            languagePopupVisible = false
        )
    }

    /**
     * The popup is hidden even when the same language is picked again.
     */
    fun selectLanguage(languageCode: String) {
        val currentState = uiState.value

        // Hide the language popup first
        mutableUiState.value = currentState.copy(
            languagePopupVisible = false
        )

        // Check if the language is already selected
        if (currentState.selectedLanguage == languageCode) {
            return
        }

        // `reloadCurrentBook` reads the new value from `uiState`, so this write has to happen
        // before the call.
        mutableUiState.value = mutableUiState.value.copy(
            selectedLanguage = languageCode
        )

        // Reload the current book with the new language
        reloadCurrentBook()
    }

    /**
     * Toggles the favorite state of the displayed edition rather than opening the reader.
     */
    fun onReadButtonClicked() {
        // Only an explicit `false` blocks the toggle. A missing listener lets the request proceed.
        if (SessionAuth.listener?.isLoggedIn() == false) {
            AuthEventBus.emitFirstError()
            return
        }

        // Both branches share the same chain. Because `onErrorReturn` turns a failure into `null`,
        // a failed request reaches `applyBookResult`, which reports it with the second error.
        if (uiState.value.cover.isFavorite) {
            SharedUserManager.currentUserInfo()
                .flatMap { SharedBookService().removeAsFavorite(currentBookId, it.activeUser.id) }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doOnBeforeSubscribe { dismissAfterRedirect() }
                .onErrorReturn { null }
                .doAfterSuccessApply()
                .doOnAfterError { AuthEventBus.emitSecondError() }
                .doOnAfterFinally { dismissSelf() }
                .subscribe()
        } else {
            SharedUserManager.currentUserInfo()
                .flatMap { SharedBookService().addAsFavorite(currentBookId, it.activeUser.id) }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doOnBeforeSubscribe { dismissAfterRedirect() }
                .onErrorReturn { null }
                .doAfterSuccessApply()
                .doOnAfterError { AuthEventBus.emitSecondError() }
                .doOnAfterFinally { dismissSelf() }
                .subscribe()
        }
    }

    /**
     * Shared success step for both favorite chains, so the server's returned book updates the
     * local map and cover.
     */
    private fun Single<GridItem?>.doAfterSuccessApply(): Single<GridItem?> =
        doOnAfterSuccess { applyBookResult(it) }

    /**
     * Opens the book in the reader with automatic reading.
     */
    fun readAloud() {
        requestOpenReader(ReadingMode.AUTO_READ)
    }

    /**
     * Opens the book in the reader.
     */
    fun readMyself() {
        requestOpenReader(ReadingMode.READ_MYSELF)
    }

    /**
     * Opens another book's details with an empty series id, so a reader opened from there gets an
     * empty series queue.
     */
    fun openBookDetails(bookPermanentId: String) {
        redirectSubject.onNext(
            RedirectEvent(
                type = RedirectType.BOOK_DETAILS,
                data = BookDetailsRequiredParams(bookPermanentId, "")
            )
        )
    }

    /**
     * Passes the series id on, so the next screen's `originalSeriesId` selects this series for the
     * reader queue.
     */
    fun openSeriesBook(bookPermanentId: String, seriesBooksListItem: SeriesBook) {
        redirectSubject.onNext(
            RedirectEvent(
                type = RedirectType.BOOK_DETAILS,
                data = BookDetailsRequiredParams(bookPermanentId, seriesBooksListItem.seriesId)
            )
        )
    }

    fun selectTab(tabType: TabType) {
        mutableUiState.value = mutableUiState.value.copy(
            selectedTabType = tabType
        )
    }

    /**
     * Asks for the classes of the displayed edition. An empty result produces the
     * `"no_classes_for_teacher"` event instead of the overlay.
     */
    fun loadBookAssignments() {
        SharedBookService()
            .getBookAssignments(currentBookId)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { dismissAfterRedirect() }
            .doOnAfterSuccess(::applySchoolClasses)
            .doOnAfterError { AuthEventBus.emitSecondError() }
            .doOnAfterFinally { dismissSelf() }
            .subscribe()
    }

    /**
     * Three independent effects: saving the book offline for the user, queuing the series, and
     * redirecting. The redirect does not wait for the save.
     */
    private fun openBookReader(readingMode: ReadingMode, currentBook: GridItem) {
        SharedUserManager.currentUserInfo()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .flatMap { addBook(currentBook, it) }
            .subscribe()
        // Queues the ids of the series matching `originalSeriesId`. With an empty id, or no
        // matching series on the book, the queue becomes an empty list.
        SeriesQueue.update(
            originalSeriesId,
            currentBook.series
                .firstOrNull { originalSeriesId.isNotEmpty() && it.id == originalSeriesId }
                ?.books?.map { it.id }
                ?: emptyList()
        )
        // Uses the cached `userId`, which is empty if `buildUiState` has not run yet.
        redirectSubject.onNext(
            RedirectEvent(
                type = RedirectType.BOOK_READER,
                data = BookReaderRedirectData(
                    userId,
                    readingMode,
                    currentBook
                )
            )
        )
    }

    private fun createDefaultState(): BookDetailsStrings = BookDetailsStrings()

    /**
     * Failures give an empty list, so the related section simply stays empty.
     */
    private fun loadRelatedBooks() {
        SharedBookService()
            .getRelatedBooks(currentBookId, null)
            .onErrorReturn { emptyList() }
            .doOnAfterSuccess(::applyRelatedBooks)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe()
    }

    /**
     * No schedulers are set here, so `buildUiState` runs wherever `currentUserInfo` emits.
     */
    private fun loadUserBookState() {
        SharedUserManager.currentUserInfo()
            .map(::buildUiState)
            .subscribe()
    }

    /**
     * Always loads from `originalBookId`. Any error leads to `goBackOnError`, which leaves the
     * screen.
     */
    private fun loadBookDetails() {
        SharedBookService()
            .getBookWithEditions(originalBookId)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { dismissAfterRedirect() }
            .doOnAfterSuccess(::applyBookEditions)
            .doOnAfterError(::goBackOnError)
            .doOnAfterFinally { dismissSelf() }
            .subscribe()
    }

    /**
     * Second bar phase, 80 to 100 over about two seconds. The mode is captured before the timer
     * starts, so `resetBookUi` gets the value chosen at request time.
     */
    private fun startProgressTimer() {
        val readingMode = readingMode
        progressTimer(2000, finalProgressRange.first, finalProgressRange.last)
            .subscribe(
                onComplete = { resetBookUi(readingMode) },
                onNext = { updateLoadingProgress(it) }
            )
    }

    /**
     * Every class starts collapsed with no due date, and a missing label becomes an empty string.
     */
    private fun mapSchoolClasses(list: List<SchoolClass>): List<SchoolClassHeader> {
        return list.map {
            SchoolClassHeader(
                id = it.classId,
                label = it.label ?: "",
                dueDate = null,
                isExpanded = false,
                isAssignedToEntireClass = it.isAssignedToEntireClass,
                internalStudents = it.students.map {
                    SchoolClassStudent(
                        it.student.id,
                        it.student.name,
                        it.isAssigned
                    )
                }
            )
        }
    }
    /**
     * The bar has three bands. Values 0–30 are timed before the download, 30–80 follow real
     * download progress, and 80–100 are timed before opening.
     */
    companion object {
        private val initialProgressRange = IntRange(0, 30)
        private val finalProgressRange = IntRange(80, 100)
    }
    /**
     * Refreshes all book fields from the edition at `currentBookId`. Related books are cleared
     * here and refilled by `loadRelatedBooks`, so stale ones never show beside the new edition.
     */
    private fun buildUiState(userInfo: UserInfo) {
        userId = userInfo.activeUser.id
        // Teacher status comes from `originalUser`, not `activeUser`. It controls both the assign
        // button and the lix score.
        val isTeacher = userInfo.originalUser?.role == UserRole.TEACHER

        books[currentBookId]?.let { book ->
            val currentUiState = uiState.value
            mutableUiState.value = currentUiState.copy(
                // Cover has no selection flag; its clickable flag and level badge are isFavoriteClickable and showLevels.
                cover = book.toBookModel(true).copy(isFavoriteClickable = true, showLevels = false),
                title = book.title,
                favoritesCount = 0,
                favoritesCountVisible = false,
                selectedLevel = book.bookLevel,
                selectedLanguage = book.language,
                readingTime = ReadingTime.fromSeconds(book.durationInSeconds),
                previewPages = emptyList(),
                autoPlayVisible = book.features.contains(BookFeature.NARRATION),
                author = book.author,
                narrator = book.narrator,
                illustrator = book.illustrator,
                description = book.description,
                copyright = book.copyright,
                moreInformationVisible = book.narrator.isNotEmpty() || book.illustrator.isNotEmpty() ||
                    book.copyright.isNotEmpty(),
                lixScore = book.lixScore,
                lixScoreVisible = userInfo.originalUser?.role == UserRole.TEACHER && book.lixScore != -1,
                listenAndReadBtnVisible = book.features.contains(BookFeature.NARRATION),
                assignToStudentsBtnVisible = isTeacher,
                relatedBooks = emptyList(),
                tabBarVisible = book.series.isNotEmpty(),
                seriesBooksList = book.series.map { series ->
                    SeriesBooksList(series.id, series.name, "", series.books)
                }
            )

            // Load related books for current book
            loadRelatedBooks()
        } ?: run {
            // A missing edition sends the user back and reports the ids.
            reportLoadFailure("Book with currentBookID = $currentBookId and originalBookId = $originalBookId failed to load. It was not found in the books array")
        }
    }

    /**
     * The `Unit` value is only a signal that stored progress changed.
     */
    private fun applyBookUpdate(it: Unit) {
        mutableUiState.value = mutableUiState.value.copy(
            cover = CoverProgressStore.applyProgress(uiState.value.cover),
            seriesBooksList = uiState.value.seriesBooksList.map {
                it.copy(
                    books = it.books.map {
                        it.copy(
                            cover = CoverProgressStore.applyProgress(it.cover)
                        )
                    }
                )
            }
        )
    }

    /**
     * The `isNullOrEmpty` check is the only gate between showing the overlay and emitting the
     * no-classes event.
     */
    private fun applySchoolClasses(schoolClasses: List<SchoolClass>) {
        if (!schoolClasses.isNullOrEmpty()) {
            mutableUiState.value = mutableUiState.value.copy(
                schoolClasses = mapSchoolClasses(schoolClasses),
                schoolClassesOverlayVisible = true
            )
        } else {
            AuthEventBus.emit("no_classes_for_teacher")
        }
    }

    /**
     * A `null` book, including one produced by a failed favorite request, is shown as the second
     * error.
     */
    private fun applyBookResult(it: GridItem?) {
        it?.let { book ->
            updateBookState(book)
        } ?: run {
            AuthEventBus.emitSecondError()
        }
    }

    /**
     * Books not in the map are ignored. For a known id, both the map entry and the displayed cover
     * take the new favorite flag.
     */
    private fun updateBookState(it: GridItem) {
        // Search over currently loaded books
        if (books[it.id] != null) {
            books[it.id] = books[it.id]!!.copy(
                isFavorite = it.isFavorite
            )
            mutableUiState.value = mutableUiState.value.copy(
                cover = uiState.value.cover.copy(isFavorite = it.isFavorite)
            )
        }
    }

    /**
     * Levels are distinct and sorted by `order`. Languages are distinct with empty codes dropped.
     * For example, editions in en/A, en/B and da/A give levels A, B and languages en, da.
     */
    private fun applyBookEditions(books: List<GridItem>) {
        this.books.clear()
        this.books.putAll(books.associateBy { it.id })

        val levels = books.map { it.bookLevel }
            .distinct()
            .sortedBy { it.order }

        val languages = books.map { it.language }
            .distinct()
            .filter { it.isNotEmpty() }

        // The original book must be among the editions. Otherwise the screen reports a failure and
        // goes back.
        books.find { it.id == originalBookId }?.let {
            currentBookId = it.id
            mutableUiState.value = mutableUiState.value.copy(
                levels = levels,
                languages = languages
            )
            loadUserBookState()
            // The screen becomes visible only after the edition lists are set and the user state
            // has been requested.
            mutableUiState.value = mutableUiState.value.copy(screenVisible = true)
        } ?: run {
            reportLoadFailure("getBookWithEditions for currentBookId: $currentBookId and originalBookId = $originalBookId went crazy")
        }
    }

    /**
     * The error itself is not inspected. Any failure gives the second error and a `GO_BACK`
     * redirect.
     */
    private fun goBackOnError(it: Throwable) {
        AuthEventBus.emitSecondError()
        redirectSubject.onNext(RedirectEvent(type = RedirectType.GO_BACK))
    }

    /**
     * Without a match for the selected language and level, the screen reports a failure and goes
     * back.
     */
    private fun reloadCurrentBook() {
        val bookId = getCurrentBookIdOrNull()
        if (bookId == null) {
            reportLoadFailure("getCurrentBookIdFromSelections was null for some reason :: currentBookId: $currentBookId :: originalBookId = $originalBookId")
            return
        }
        currentBookId = bookId
        loadUserBookState()
    }

    /**
     * Returns the first edition whose language and level id both match the selection. Map
     * iteration order decides between duplicates.
     */
    private fun getCurrentBookIdOrNull(): String? {
        return books.values.firstOrNull {
            it.language == uiState.value.selectedLanguage &&
            it.bookLevel.id == uiState.value.selectedLevel.id
        }?.id
    }

    /**
     * Chooses between reporting, opening at once, or downloading first, depending on the book's
     * URL and cache state.
     */
    private fun requestOpenReader(readingMode: ReadingMode) {
        if (readerOpening) {
            return
        }
        readerOpening = true

        // Returns with the guard still set if the current id is not in the map.
        val currentBook = books[currentBookId] ?: return

        // An empty epub URL is reported and releases the guard.
        if (currentBook.epubUrl.isEmpty()) {
            AuthEventBus.emitSecondError()
            ErrorTrackerHolder.tracker()?.report("epubUrl was null for book ${currentBook.id}")
            readerOpening = false
        } else if (canOpenInReader(currentBook)) {
            // A downloaded book opens immediately and the guard is released.
            openBookReader(readingMode, currentBook)
            readerOpening = false
        } else if (!isBookOffline(currentBook)) {
            // A book that is neither downloaded nor downloading starts the timed phase. If it is
            // already downloading, nothing new starts and the guard stays set.
            scheduleReaderOpen(readingMode)
        }
    }

    /**
     * Readiness means only that the download cache has the book.
     */
    private fun canOpenInReader(it: GridItem): Boolean {
        return BookDownloadCache.isDownloaded(it)
    }

    /**
     * Reports whether the cache is downloading the book.
     */
    private fun isBookOffline(book: GridItem): Boolean {
        return BookDownloadCache.isDownloading(book)
    }

    /**
     * Emits progress values from [start] towards [end], spread over [millis].
     */
    private fun progressTimer(millis: Long, start: Int, end: Int): Observable<Long> =
        observableInterval(millis / (end - start), ioScheduler)
            .map { start + it }
            .takeUntil { it >= end }
            .observeOn(mainScheduler)

    /**
     * Shows the bar during the first timed phase, 0 to 30.
     */
    private fun updateProgressValue(value: Long) {
        mutableUiState.value = mutableUiState.value.copy(
            cover = uiState.value.cover.copy(
                showDownloadProgress = true,
                downloadProgress = value.toInt()
            )
        )
    }

    /**
     * Related covers are always shown without a progress indicator.
     */
    private fun applyRelatedBooks(relatedBooks: List<Cover>) {
        mutableUiState.value = mutableUiState.value.copy(
            relatedBooks = relatedBooks.map {
                it.copy(
                    progressVisibility = Visibility.GONE
                )
            }
        )
    }

    /**
     * Changes only the value during the final phase, because the bar is already shown.
     */
    private fun updateLoadingProgress(value: Long) {
        mutableUiState.value = mutableUiState.value.copy(
            cover = uiState.value.cover.copy(
                downloadProgress = value.toInt()
            )
        )
    }

    /**
     * Maps download percent into the 30–80 band. For example, 50% gives 30 + 0.5 × 50 = 55, and
     * 100% gives 80.
     */
    private fun updateDownloadProgress(books: HashMap<String, BookResource>) {
        // Download progress of the currently displayed book
        val book = books[currentBookId] ?: return
        val progress = book.progress
        val progressBarValue = initialProgressRange.last +
                progress / 100f * (finalProgressRange.first - initialProgressRange.last)
        mutableUiState.value = mutableUiState.value.copy(
            cover = uiState.value.cover.copy(
                showDownloadProgress = true,
                downloadProgress = progressBarValue.toInt()
            ))
        // A complete download starts the final phase, which may then open the reader.
        if (progress == 100) {

            startProgressTimer()
        }
    }

    /**
     * Schedules a reader opening
     */
    private fun scheduleReaderOpen(mode: ReadingMode) {
        // An already pending download skips both the timer and the new request.
        if (BookDownloadCache.hasPendingDownload(books[currentBookId]!!.id)) {
            return
        }

        // Stored so the final phase knows which mode to open once the download completes.
        readingMode = mode

        // First phase, 0 to 30. With the 2000 ms span this ticks every 66 ms, then `startDownload`
        // runs.
        progressTimer(2000, initialProgressRange.first, initialProgressRange.last)
            .subscribe(
                onComplete = { startDownload() },
                onNext = { updateProgressValue(it) }
            )
    }

    /**
     * The guard is released right after the user lookup is started, not when the download ends.
     */
    private fun startDownload() {
        SharedUserManager.currentUserInfo()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .map { downloadBook(it) }
            .subscribe()
        readerOpening = false
    }

    /**
     * Anonymous users get the progress animation but no download.
     */
    private fun downloadBook(userInfo: UserInfo) {
        if (userInfo.activeUser.role != UserRole.ANONYMOUS) {
            BookDownloadCache.download(books[currentBookId]!!, userInfo.activeUser.id)
        }
    }

    /**
     * Shows the `"failed_to_load_book"` event, leaves the screen, and reports the message when a
     * tracker exists.
     */
    private fun reportLoadFailure(s: String) {
        AuthEventBus.emit("failed_to_load_book")
        redirectSubject.onNext(RedirectEvent(type = RedirectType.GO_BACK))
        ErrorTrackerHolder.tracker()?.report(s)
    }

    /**
     * Clears the bar first. It opens the reader only if the book is downloaded and a mode was
     * pending, then clears both pieces of shared state.
     */
    private fun resetBookUi(readingMode: ReadingMode?) {
        mutableUiState.value = mutableUiState.value.copy(
            cover = uiState.value.cover.copy(
                showDownloadProgress = false,
                downloadProgress = 0
            )
        )

        val currentBook = books[currentBookId]
        if (currentBook != null && canOpenInReader(currentBook) && readingMode != null) {
            openBookReader(readingMode, currentBook)
        }

        this.readingMode = null
        this.readerOpening = false
    }

    /**
     * Marks the book opened for the user before returning the offline save, which `openBookReader`
     * subscribes to.
     */
    private fun addBook(book: GridItem, userInfo: UserInfo): Single<*> {
        BookDownloadCache.markOpened(book, userInfo.activeUser.id)
        return OfflineService.saveBook(book.toBookModel(false), userInfo.activeUser.id)
    }
}
