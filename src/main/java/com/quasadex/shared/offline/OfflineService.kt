/*
 * Keeps a local, per-user mirror of downloaded and favorite book covers and the signed-in user
 * record, and holds reading analytics (active pages and feedback) on the device until they are
 * uploaded. Each write runs a DAO call in singleFromCoroutine on the io scheduler and delivers on
 * the main scheduler; errors are logged, reported and turned into false, an empty list, null or a
 * failed Result. Successful book and favorite writes re-read their table into a subject so
 * observers see the new list. The init block ties syncing to user-info changes for non-anonymous
 * users. Atomic guards keep the analytics upload and the wipe of local books to one run at a time;
 * the wipe is driven by a stored timestamp checked when the app comes to the foreground.
 */
package com.quasadex.shared.offline

import account.model.SsoConfig
import app.book2.BookActivePagesRequest
import app.book2.BookFeedbackRequest
import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.disposable.CompositeDisposable
import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.SingleWrapper
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeFinally
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.singleOf
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.badoo.reaktive.single.wrap
import com.quasadex.shared.Platform
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.configuration.DevSettings
import com.quasadex.shared.configuration.SettingsStore
import com.quasadex.shared.db.BookActivePagesRepository
import com.quasadex.shared.db.BookCoverRepository
import com.quasadex.shared.db.BookFeedbackDao
import com.quasadex.shared.db.FavoriteBookStore
import com.quasadex.shared.db.UserDao
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.onboarding.WebToolType
import com.quasadex.shared.services.BookDownloadCache
import com.quasadex.shared.stats.AnalyticsReporter
import com.quasadex.shared.stats.StatsService
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.utils.Console
import app.common.Clock
import app.common.SessionAuth
import com.badoo.reaktive.subject.publish.PublishSubject
import java.util.concurrent.atomic.AtomicBoolean
import subject.ListSubject
import subject.SubjectFactory
import kotlin.math.abs
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes

object OfflineService {
    /**
     * Returns the object itself, so OfflineService.instance and OfflineService refer to the same
     * state.
     */
    val instance get() = this


    private val localBooksDao = BookCoverRepository()
    private val favoriteBooksDao = FavoriteBookStore()
    private val userDao = UserDao()
    private val bookFeedbackDao = BookFeedbackDao()
    private val activePageDao = BookActivePagesRepository()

    /**
     * Seeded with an empty list, then replaced by syncLocalBooks after each local-book write and
     * emptied by eraseStaleLocalBooks; exposed through getLocalBooksObservable.
     */
    private val localBooksSubject: ListSubject<List<Cover>> =
        SubjectFactory.create(emptyList())
    /**
     * Fed by syncFavoriteBooks and by getFavoriteBooksForUser as a side effect.
     */
    private val favoriteBooksSubject: ListSubject<List<Cover>> =
        SubjectFactory.create(emptyList())
    /**
     * Each of these holds at most one in-flight sync of its kind: the sync methods clear it before
     * adding, which disposes the older subscription so its result cannot arrive after a newer one.
     */
    private val localBooksSyncDisposable = CompositeDisposable()
    private val coversSyncDisposable = CompositeDisposable()
    private val favoriteBooksSyncDisposable = CompositeDisposable()

    /**
     * True while a syncAnalytics chain is running; compareAndSet lets a second caller skip instead
     * of uploading the same rows twice, and doOnBeforeFinally sets it back.
     */
    private val analyticsSyncGuard = AtomicBoolean(false)
    /**
     * Same one-run-at-a-time rule for the wipe in eraseStaleLocalBooks.
     */
    private val eraseGuard = AtomicBoolean(false)

    /**
     * 30 days is 2,592,000,000 ms, the least age of lastOfflineTimestamp before local books are
     * wiped.
     */
    private val eraseThresholdMillis = 30.days.inWholeMilliseconds
    private val webToolTypes = listOf(WebToolType.T_DASH)
    /**
     * Both branches hold the same seven providers; only APPLE and GOOGLE swap places, with APPLE
     * first on iOS.
     */
    private val allLoginProviders = if (Platform.platformName == "iOS") listOf(
        LoginProvider.APPLE,
        LoginProvider.GOOGLE,
        LoginProvider.ZALVARIX,
        LoginProvider.UNILOGIN,
        LoginProvider.SKOLON,
        LoginProvider.K12NET,
        LoginProvider.CLASSLINK
    ) else listOf(
        LoginProvider.GOOGLE, LoginProvider.APPLE,
        LoginProvider.ZALVARIX,
        LoginProvider.UNILOGIN,
        LoginProvider.SKOLON,
        LoginProvider.K12NET,
        LoginProvider.CLASSLINK
    )
    /**
     * Built once and returned unchanged by getLoginProviderSettings; teacher sign-up is off, and
     * sign-in offers every provider in the platform order above.
     */
    private val loginProviderSettings = SsoConfig(
        teacherSignUpEnabled = false,
        all = allLoginProviders,
        signIn = allLoginProviders,
        parentSignUp = if (Platform.platformName == "iOS")
            listOf(LoginProvider.APPLE, LoginProvider.GOOGLE)
        else listOf(LoginProvider.GOOGLE, LoginProvider.APPLE),
        teacherSignUp = if (Platform.platformName == "iOS")
            listOf(LoginProvider.APPLE, LoginProvider.GOOGLE)
        else listOf(LoginProvider.GOOGLE, LoginProvider.APPLE)
    )
    /**
     * Emits on each onAppForeground; as a PublishSubject it does not replay, so only subscribers
     * already attached see an emission.
     */
    val refreshSignal = PublishSubject<Unit>()

    /**
     * Runs on first access of the object; the subscription is kept for its whole lifetime and is
     * never disposed.
     */
    init {
        SharedUserManager
            .observeUserInfo()
            .subscribe { onUserInfoChanged(it) }
    }

    /**
     * Fetches cover details for the book IDs stored in SettingsStore, inserts them as local books
     * for the user, and clears the stored IDs only if that insert reports true. Example: IDs [a,
     * b] and a network error give an empty list, then false, so [a, b] stay for the next attempt.
     */
    private fun syncBookCovers(userId: String) {
        val bookIds = SettingsStore.legacyDownloadedBookIds
        // Returning here leaves coversSyncDisposable untouched, so a cover sync already in flight
        // is not cancelled.
        if (bookIds.isEmpty()) return

        coversSyncDisposable.clear()
        coversSyncDisposable.add(
            SharedBookService()
                .getBookCoverDetails(bookIds)
                .onErrorReturn { emptyList() }
                .flatMap { covers ->
                    covers.addLocalBooksIfNotEmpty(userId)
                }
                .map { successful ->
                    resetPendingBooks(successful)
                }
                .subscribeOn(ioScheduler)
                .observeOn(ioScheduler)
                .subscribe()
        )
    }

    /**
     * An empty list gives false without a DB call, which keeps the stored IDs for a later retry.
     */
    private fun List<Cover>.addLocalBooksIfNotEmpty(userId: String) = if (isNotEmpty())
        addLocalBooks(this, userId) else singleOf(false)

    /**
     * On false the IDs are kept and are retried on the next user change or resumePendingDownloads.
     */
    private fun resetPendingBooks(successful: Boolean) {
        if (successful) SettingsStore.legacyDownloadedBookIds = emptyList()
    }

    private fun onUserInfoChanged(
        userInfo: UserInfo
    ) {
        // Anonymous users get no syncing; otherwise the three syncs start independently, each with
        // its own disposable, and none waits for another.
        if (userInfo.activeUser.role != UserRole.ANONYMOUS) {
            syncBookCovers(userInfo.activeUser.id)
            syncLocalBooks(userInfo.activeUser.id)
            syncFavoriteBooks(userInfo.activeUser.id)
        }
    }

    /**
     * Re-reads the favorites for the user and pushes them to favoriteBooksSubject; a read error
     * reaches the subject as an empty list.
     */
    private fun syncFavoriteBooks(userId: String) {
        favoriteBooksSyncDisposable.clear()
        favoriteBooksSyncDisposable.add(
            fetchFavoriteBooks(userId)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(onSuccess = { favoriteBooks ->
                    favoriteBooksSubject.onNext(favoriteBooks)
                })
        )
    }

    /**
     * Re-reads the user's local books and publishes them; called after each local-book write so
     * the subject follows the table.
     */
    private fun syncLocalBooks(userId: String) {
        localBooksSyncDisposable.clear()
        localBooksSyncDisposable.add(
            fetchLocalBooks(userId)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(onSuccess = { localBooks ->
                    localBooksSubject.onNext(localBooks.toList())
                })
        )
    }

    /**
     * Errors become an empty list, so a subscriber cannot tell a failed read from a user with no
     * favorites.
     */
    private fun fetchFavoriteBooks(
        userId: String
    ): SingleWrapper<List<Cover>> = singleFromCoroutine {
        favoriteBooksDao.getFavoriteBooks(userId)
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn { err ->
            Console.db.log("getFavoriteBooksForUser :: ${err.message}")
            emptyList()
        }.wrap()

    private fun fetchLocalBooks(
        userId: String
    ): SingleWrapper<List<Cover>> = singleFromCoroutine {
        localBooksDao.getBooksForUser(userId)
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn { err ->
            Console.db.log("getBooksForUser :: ${err.message}")
            emptyList()
        }.wrap()

    /**
     * Deletes the user's row for the book, then removes the downloaded files only when no user
     * still holds it. Example: two users share a book; the first delete leaves a count of 1 and
     * the files stay, the second gives 0 and the files go.
     */
    fun deleteLocalBookForUser(bookId: String, userId: String) =
        singleFromCoroutine {
            localBooksDao.deleteBook(bookId, userId)
            if (localBooksDao.getUserCountForBook(bookId) == 0L) {
                BookDownloadCache.removeBook(bookId)
            }
            // Reached only if both DB calls succeed; an exception skips the refresh and the Single
            // yields false.
            syncLocalBooks(userId)
            true
        }.subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { err ->
                Console.db.log("deleteLocalBookForUser :: ${err.message}")
                AnalyticsReporter.getHandle()
                    ?.report("deleteLocalBookForUser failed :: ${err.message}")
                false
            }.wrap()

    /**
     * Calls updateCoverType with the given type, not a delete call, then re-reads the favorites
     * into the subject.
     */
    fun removeFavorite(
        bookId: String, userId: String, type: CoverType
    ) = singleFromCoroutine {
        favoriteBooksDao.updateCoverType(
            bookId = bookId,
            userId = userId,
            coverType = type
        )
        syncFavoriteBooks(userId)
        true
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn { err ->
            Console.db.log("deleteFavoriteBookForUser :: ${err.message}")
            AnalyticsReporter.getHandle()
                ?.report("deleteFavoriteBookForUser failed :: ${err.message}")
            false
        }.wrap()

    /**
     * Only syncBookCovers calls this; its Boolean decides whether the stored book IDs are cleared.
     */
    private fun addLocalBooks(
        newLocalBooks: List<Cover>, userId: String
    ) = singleFromCoroutine {
        localBooksDao.insertBooks(newLocalBooks, userId)
        syncLocalBooks(userId)
        true
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn { err ->
            Console.db.log("addOrUpdateLocalBooks :: ${err.message}")
            AnalyticsReporter.getHandle()
                ?.report("addOrUpdateLocalBooks failed :: ${err.message}")
            false
        }.wrap()

    /**
     * Inserts one cover for the user and refreshes the local-book subject; false on any DB error.
     */
    fun saveBook(
        cover: Cover, userId: String
    ) = singleFromCoroutine {
        localBooksDao.insertBook(cover, userId)
        syncLocalBooks(userId)
        true
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn { err ->
            Console.db.log("addOrUpdateLocalBook :: ${err.message}")
            AnalyticsReporter.getHandle()
                ?.report("addOrUpdateLocalBook failed :: ${err.message}")
            false
        }.wrap()

    /**
     * Passes the whole list to replaceCovers for the user, then refreshes the favorites subject.
     */
    fun addOrUpdateFavoriteBooks(
        covers: List<Cover>, userId: String
    ) = singleFromCoroutine {
        favoriteBooksDao.replaceCovers(covers, userId)
        syncFavoriteBooks(userId)
        true
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn { err ->
            Console.db.log("addOrUpdateFavoriteBook :: ${err.message}")
            AnalyticsReporter.getHandle()
                ?.report("addOrUpdateFavoriteBook failed :: ${err.message}")
            false
        }.wrap()

    /**
     * Adds a single cover, then refreshes the favorites subject.
     */
    fun addFavorite(
        cover: Cover, userId: String
    ) = singleFromCoroutine {
        favoriteBooksDao.addCover(cover, userId)
        syncFavoriteBooks(userId)
        true
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn { err ->
            Console.db.log("addOrUpdateFavoriteBook :: ${err.message}")
            AnalyticsReporter.getHandle()
                ?.report("addOrUpdateFavoriteBook failed :: ${err.message}")
            false
        }.wrap()

    /**
     * Uploads stored active pages and then stored feedback; the Boolean that ends the chain is the
     * feedback result. An error in any step skips the steps after it and is logged and reported.
     * doOnBeforeFinally releases the guard on success, error or dispose. The chain is not held in
     * a disposable, so it runs to its end once started.
     */
    private fun syncAnalytics() {
        if (analyticsSyncGuard.compareAndSet(false, true)) {
            singleFromCoroutine { activePageDao.loadPages() }
                .flatMap { sendActivePages(it) }
                .map { loadBookFeedbacks() }
                .flatMap { sendBookFeedbacks(it) }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doOnBeforeFinally { releaseSyncAnalyticsGuard() }
                .onErrorReturn { err ->
                    Console.db.log("backgroundSyncAnalytics :: ${err.message}")
                    AnalyticsReporter.getHandle()
                        ?.report("backgroundSyncAnalytics failed :: ${err.message}")
                    false
                }.subscribe()
        }
    }

    /**
     * Exposes the subject only as an Observable, so callers cannot push values into it.
     */
    fun getLocalBooksObservable(): Observable<List<Cover>> = localBooksSubject

    /**
     * Besides returning the favorites, pushes them into favoriteBooksSubject; delivery is on the
     * main scheduler from fetchFavoriteBooks.
     */
    fun getFavoriteBooksForUser(userId: String): Single<List<Cover>> =
        fetchFavoriteBooks(userId).map { favoriteBooks ->
            favoriteBooksSubject.onNext(favoriteBooks)
            favoriteBooks
        }

    /**
     * Returns the first stored user or null; null is also what a DB error gives.
     */
    fun getUserDataOrNull(): Single<UserModel?> = singleFromCoroutine {
        userDao.getUsers().firstOrNull()
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn { err ->
            Console.db.log("addOrUpdateUser :: ${err.message}")
            AnalyticsReporter.getHandle()
                ?.report("addOrUpdateUser failed :: ${err.message}")
            null
        }

    /**
     * The same fixed config object on every call.
     */
    fun getLoginProviderSettings() = loginProviderSettings

    fun getWebToolTypes() = webToolTypes

    fun addOrUpdateUser(user: UserModel) = singleFromCoroutine {
        userDao.saveUser(user)
        true
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn { err ->
            Console.db.log("addOrUpdateUser :: ${err.message}")
            AnalyticsReporter.getHandle()
                ?.report("addOrUpdateUser failed :: ${err.message}")
            false
        }.wrap()

    /**
     * Deletes only the user rows; local books and favorites are left in place.
     */
    fun onUserSignOut() = singleFromCoroutine {
        userDao.deleteAll()
        true
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn { err ->
            Console.db.log("onUserSignOut :: ${err.message}")
            AnalyticsReporter.getHandle()
                ?.report("onUserSignOut failed :: ${err.message}")
            false
        }.wrap()

    /**
     * Looks the book up by ID alone, without a user. A missing book gives a failed Result with a
     * NullPointerException and is not logged; a DAO exception is logged, reported and returned as
     * a failed Result, so the Single itself never errors.
     */
    fun getLocalBookById(bookId: String): Single<Result<Cover>> = singleFromCoroutine {
        localBooksDao.getBook(bookId)?.let {
            Result.success(it)
        } ?: Result.failure(NullPointerException())
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn { err ->
            Console.db.log("getLocalBookById :: ${err.message}")
            AnalyticsReporter.getHandle()
                ?.report("getLocalBookById failed :: ${err.message}")
            Result.failure(err)
        }

    /**
     * True means the feedback was saved locally; the upload started by syncAnalytics runs
     * separately, and its outcome does not change this result.
     */
    fun upsertBookFeedback(
        feedback: BookFeedbackRequest
    ) = singleFromCoroutine {
        bookFeedbackDao.insertFeedback(
            partialSessionId = feedback.partialSessionId,
            userId = feedback.userId,
            comment = feedback.comment,
            value = feedback.value
        )
        syncAnalytics()
        true
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn { err ->
            Console.db.log("upsertBookFeedback :: ${err.message}")
            AnalyticsReporter.getHandle()
                ?.report("upsertBookFeedback failed :: ${err.message}")
            false
        }.wrap()

    /**
     * Stores the page record, then starts an upload attempt; as with feedback, true reflects only
     * the local save.
     */
    fun upsertBookActivePage(
        req: BookActivePagesRequest
    ) = singleFromCoroutine {
        activePageDao.savePage(
            bookId = req.bookId,
            userId = req.userId,
            partialSessionId = req.partialSessionId,
            fullSessionId = req.fullSessionId,
            date = req.date,
            pageNumber = req.pageNumber,
            positionPercentage = req.positionPercentage,
            readingTimeSeconds = req.readingTimeSeconds,
        )
        syncAnalytics()
        true
    }.subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .onErrorReturn { err ->
            Console.db.log("upsertBookActivePage :: ${err.message}")
            AnalyticsReporter.getHandle()
                ?.report("upsertBookActivePage failed :: ${err.message}")
            false
        }.wrap()

    /**
     * An empty list gives false without a network call. On a true response the sent rows are
     * deleted by partialSessionId; on false they stay for the next sync.
     */
    private fun sendActivePages(
        activePages: List<BookActivePagesRequest>
    ): Single<Boolean> = if (activePages.isNotEmpty())
        StatsService()
            .setBookActivePagesRemotely(activePages)
            .map { successful ->
                if (successful) {
                    activePageDao.deletePages(
                        bookActivePages = activePages.map {
                            it.partialSessionId
                        }
                    )
                }
                successful
            } else singleOf(false)

    // Feedbacks are loaded whether or not the active pages were sent
    private fun loadBookFeedbacks() = bookFeedbackDao
        .loadFeedbackList()

    /**
     * Same pattern as sendActivePages: nothing to send gives false, and only a true response
     * deletes the sent feedback rows.
     */
    private fun sendBookFeedbacks(
        bookFeedbacks: List<BookFeedbackRequest>
    ): Single<Boolean> = if (bookFeedbacks.isNotEmpty())
        SharedBookService().upsertBookFeedbacksRemotely(bookFeedbacks)
            .map { successful ->
                if (successful) {
                    bookFeedbackDao.deleteFeedback(
                        bookFeedbackIds = bookFeedbacks.map {
                            it.partialSessionId
                        }
                    )
                }
                successful
            } else singleOf(false)

    /**
     * Called from doOnBeforeFinally so the guard opens again whether the upload succeeded or
     * failed.
     */
    private fun releaseSyncAnalyticsGuard() {
        analyticsSyncGuard.set(false)
    }

    /**
     * Sets the timestamp only when it is 0, which is the "not set" value; a timestamp already
     * stored is left alone so its age keeps counting.
     */
    fun initializeSyncTimestamp() {
        val settings = SettingsStore
        val lastSync = settings.lastOfflineTimestamp
        if (lastSync == 0L) {
            settings.lastOfflineTimestamp = Clock.now()
        }
    }

    /**
     * Only the analytics upload runs here; the book and favorite syncs are driven by user-info
     * changes.
     */
    fun sync() {
        syncAnalytics()
    }

    /** Uploads the locally kept analytics that the back end has not had yet. */
    fun syncIfStale() = sync()

    /** Takes up again the cover sync of books downloaded by an earlier version of the app. */
    fun resumePendingDownloads() {
        // Reads the current user synchronously and retries the pending cover sync for
        // non-anonymous users.
        val user = SharedUserManager.getCurrentUserInfo().activeUser
        if (user.role != UserRole.ANONYMOUS) syncBookCovers(user.id)
    }

    /**
     * Emits the refresh signal first, then starts the analytics upload and the wipe check, neither
     * of which waits for the other.
     */
    fun onAppForeground() {
        refreshSignal.onNext(Unit)
        sync()
        eraseStaleLocalBooks()
    }

    /**
     * Same subject as refreshSignal, typed as Observable so it cannot be emitted into through this
     * getter.
     */
    fun getRefreshSignal(): Observable<Unit> =
        refreshSignal

    /**
     * Wipes every downloaded book file and every local-book row once the stored timestamp is old
     * enough. A timestamp of 0 means nothing to check. Example: stamp T, now T + 31 days gives
     * 2,678,400,000 ≥ 2,592,000,000, so the wipe runs.
     */
    fun eraseStaleLocalBooks() {
        val lastSyncTimestamp = SettingsStore.lastOfflineTimestamp
        val now = Clock.now()
        if (lastSyncTimestamp == 0L) return
        // With the dev setting on, the threshold drops to 60,000 ms.
        val offset = if (DevSettings.localBookOfflineThreshold)
            1.minutes.inWholeMilliseconds else eraseThresholdMillis
        // abs makes a timestamp in the future, after the clock moves back, count by the size of
        // the gap.
        if (abs(now - lastSyncTimestamp) >= offset) {
            // A second call while a wipe is running does nothing.
            if (eraseGuard.compareAndSet(false, true)) {
                Console.localBooksEraser.log("Start erasing local books")
                singleFromCoroutine {
                    // First remove the book files from storage
                    Console.localBooksEraser.log(
                        "Erasing ${BookDownloadCache.getCachedBookIds().size} " +
                                "books from local storage"
                    )
                    // An exception while removing files is not caught here and goes to
                    // onErrorReturn, skipping the DB delete.
                    for (bookId in BookDownloadCache.getCachedBookIds()) {
                        BookDownloadCache.removeBook(bookId)
                    }
                    // successful starts true, and the file removal above does not change it; only
                    // the DB delete below can set it false.
                    var successful = true
                    Console.localBooksEraser.log(
                        "Erasing ${BookDownloadCache.getCachedBookIds().size} " +
                                "books :: success=$successful"
                    )
                    // Delete the book records from DB
                    try {
                        // deleteAllBooks is not filtered by user, so rows for every user go; the
                        // subject is emptied only if the delete succeeds.
                        localBooksDao.deleteAllBooks()
                        localBooksSubject.onNext(emptyList())
                        Console.localBooksEraser.log("Deleted books from DB")
                    } catch (_: Exception) {
                        successful = false
                        Console.localBooksEraser.log("Failed to delete books from DB")
                    }
                    successful
                }.subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .onErrorReturn { err ->
                        Console.db.log("maybeDeleteLocalBooks :: ${err.message}")
                        AnalyticsReporter.getHandle()
                            ?.report("maybeDeleteLocalBooks failed :: ${err.message}")
                        false
                    }.doOnAfterSuccess {
                        // Placed after onErrorReturn, so the timestamp is reset to 0 for both true
                        // and false results.
                        SettingsStore.lastOfflineTimestamp = 0L
                    }.doOnBeforeFinally {
                        // Opens the guard after success, error or dispose.
                        releaseEraseGuard()
                    }.subscribe()
            }
        } else {
            // Below the threshold with a logged-in session, the timestamp is cleared, so later
            // checks return early until initializeSyncTimestamp sets a new one.
            Console.localBooksEraser.log("Threshold not met")
            val listener = SessionAuth.listener
            if (listener != null && listener.isLoggedIn()) {
                SettingsStore.lastOfflineTimestamp = 0L
            }
        }
    }

    /**
     * Lets the next foreground check start another wipe.
     */
    private fun releaseEraseGuard() {
        eraseGuard.set(false)
    }
}
