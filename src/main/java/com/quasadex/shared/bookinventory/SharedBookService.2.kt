/*
 * Wraps the book repository's suspend calls into Reaktive singles that run on the io scheduler and
 * deliver on the main scheduler, mapping API data into app models such as covers, grid items and
 * school classes. Most calls log an error and fall back to an empty or failed result. The favorite
 * add and remove calls log and then rethrow, and getInvalidBooks and the mutation step of
 * assignBooksToStudents pass errors through. Favorite changes and feedback also go through
 * OfflineService. The companion holds shared state: a behavior subject of assigned books that
 * getAssignedBooksSingle fills, and a lazily created BookAttributesService that backs the observe
 * methods and that refresh reloads.
 */
package com.quasadex.shared.bookinventory

import roster.AssignedStudent
import roster.SchoolClass
import roster.Student
import app.book.BookAttributes
import app.book.CategoryData
import app.book2.AssignedBook
import app.book2.CategoryWithCovers
import app.book2.GridItem
import app.book2.toBookModel
import app.mapping.toBook
import app.mapping.toBookCover
import app.mapping.toBookDetail
import app.mapping.toCategoryData
import app.mapping.toCover
import app.mapping.toHomeSections
import app.mapping.toIllustratedBanner
import app.banner2.IllustratedBanner
import app.banner2.BaseBanner
import com.quasadex.shared.assessments.AssmtService
import com.quasadex.shared.games.GamesService
import app.mapping.toSeriesFavoriteItem
import app.quiz.toQuizModel
import com.apollographql.apollo.api.Optional
import com.badoo.reaktive.completable.Completable
import com.badoo.reaktive.completable.merge
import com.badoo.reaktive.single.asCompletable
import com.quasadex.shared.models.BookLevel
import com.quasadex.shared.models.Cover
import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.ObservableWrapper
import com.badoo.reaktive.observable.observable
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.SingleWrapper
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.singleOf
import com.badoo.reaktive.single.subscribeOn
import com.badoo.reaktive.single.wrap
import com.badoo.reaktive.subject.behavior.BehaviorSubject
import com.quasadex.shared.apollo.safeApolloCall
import com.quasadex.shared.HomeDataQuery
import app.graphql.adapter.QueryBannerIllustratedBanner
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.offline.OfflineException
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.stats.AnalyticsReporter
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.utils.Console
import app.book2.BookFeedbackRequest
import app.graphql.adapter.SeriesInfo
import app.search2.SearchFilters
import app.account.request.AssignmentsMutationInput
import app.account.request.AssignmentsQueryInput

class SharedBookService {
    /**
     * Each SharedBookService instance owns its own repository, while the assigned-books subject
     * and the attributes service live in the companion and are shared by all instances.
     */
    private val repository = BookRepository()

    /**
     * Builds one SchoolClass per teacher collection, with one repository call per collection, so a
     * teacher with three collections causes three assignment queries after the collections call.
     */
    fun getBookAssignments(bookPermanentId: String): SingleWrapper<List<SchoolClass>> =
        singleFromCoroutine {
            val assignments = ArrayList<SchoolClass>()
            // A missing teacher response or missing collections ends the coroutine early with the
            // still empty list, so callers get an empty list rather than an error.
            val user = repository.callTeacherCollections() ?: return@singleFromCoroutine assignments

            val collections = user.onTeacherAuthData?.collections ?: return@singleFromCoroutine assignments

            for (collection in collections) {
                val schoolCollections =
                    repository.callAssignmentsForBook(
                        AssignmentsQueryInput(bookPermanentId, collection.id, collection.institutionId),
                    )
                // Students of every matching collection are gathered into one list per class
                val assignedStudents = ArrayList<AssignedStudent>()
                // Becomes true if any matching assignment entry marks the whole collection as
                // assigned, and stays true once set.
                var studentsAssigned = false
                for (schoolCollection in schoolCollections) {
                    // Only assignments of this collection and institution become a class entry.
                    if (schoolCollection.collectionId == collection.id && schoolCollection.institutionId == collection.institutionId) {
                        // Example: entries with isAssignedToCollection false, then true, give
                        // true, and the class is reported as assigned to the entire class.
                        studentsAssigned = studentsAssigned || schoolCollection.isAssignedToCollection
                        for (studentApi in schoolCollection.students) {
                            assignedStudents.add(
                                AssignedStudent(
                                    student = Student(
                                        id = studentApi.student.id,
                                        name = studentApi.student.studentName,
                                        totalReadingTime = studentApi.student.totalReadingTime,
                                    ),
                                    isAssigned = schoolCollection.isAssignedToCollection || studentApi.isAssigned,
                                ),
                            )
                        }
                    }
                }
                // A class is added even when no entry matched, with an empty student list and
                // isAssignedToEntireClass false.
                assignments.add(
                    SchoolClass(
                        institutionId = collection.institutionId,
                        classId = collection.id,
                        label = collection.label,
                        students = assignedStudents,
                        isAssignedToEntireClass = studentsAssigned,
                    ),
                )
            }
            assignments
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getTeacherAssignments :: ${t.message}")
                // Any failure, including one in a single collection's query, discards all classes
                // gathered so far and yields an empty list.
                emptyList()
            }
            .wrap()

    /**
     * The server call runs first, and only its mapped result is stored locally as a favorite, so a
     * failed server call leaves the offline store untouched.
     */
    fun addAsFavorite(permanentId: String, userId: String): SingleWrapper<GridItem> =
        singleFromCoroutine { repository.addAsFavorite(permanentId).toBookDetail() }
            .flatMap { book -> OfflineService.addFavorite(book.toBookModel(true), userId).map { book } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("addAsFavorite :: ${t.message}")
                // Throwing inside onErrorReturn logs the failure and still delivers the original
                // error to the subscriber instead of a fallback value.
                throw t
            }
            .wrap()

    /**
     * Follows the same server-then-offline order as addAsFavorite, storing the series as a
     * favorite item for the given user.
     */
    fun addSeriesAsFavorite(seriesId: String, userId: String): SingleWrapper<SeriesInfo> =
        singleFromCoroutine { repository.addSeriesAsFavorite(seriesId) }
            .flatMap { series -> OfflineService.addFavorite(series.toSeriesFavoriteItem(), userId).map { series } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("addSeriesAsFavorite :: ${t.message}")
                throw t
            }
            .wrap()

    /**
     * Returns the optional banner and the category's covers as a pair, and either side may be null
     * when the repository gives no data for it.
     */
    fun getAllCategoryBooks(categoryId: String): SingleWrapper<Result<Pair<IllustratedBanner?, CategoryWithCovers<Cover>?>>> =
        singleFromCoroutine {
            safeApolloCall {
                repository.callAllCategoryBooks(categoryId).let { (banner, category) ->
                    banner?.toIllustratedBanner() to category?.let { data ->
                        CategoryWithCovers(
                            data.categoryInfo.toCategoryData(),
                            data.libraryItems.edges.mapNotNull { it.node.genericLibraryItem.toCover() },
                        )
                    }
                }
            }
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getAllCategoryBooks :: ${t.message}")
                // An error is reported as a success holding two nulls, so callers see the same
                // shape as an empty category.
                Result.success(Pair(null, null))
            }
            .wrap()

    /**
     * Items that toBookCover maps to null are left out of the list.
     */
    fun getAllMyAiBooks(): SingleWrapper<Result<List<Cover>>> =
        singleFromCoroutine { safeApolloCall { repository.callMyAiBooks().mapNotNull { it.toBookCover() } } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getAllMyAiBooks :: ${t.message}")
                Result.success(emptyList())
            }
            .wrap()

    /**
     * Only students get assigned books, and the fetched list is also pushed into the shared
     * subject that bookListObservable exposes. Unlike the other calls, this chain sets no
     * schedulers of its own.
     */
    fun getAssignedBooksSingle(): SingleWrapper<List<AssignedBook>> =
        SharedUserManager.getUserInfoOnce()
            .flatMap { userInfo ->
                if (userInfo.activeUser.role == UserRole.STUDENT) {
                    singleFromCoroutine { repository.callAssignedBooks().also { booksSubject.onNext(it) } }
                } else {
                    // Other roles get an empty list without a server call, and the shared subject
                    // keeps its previous value.
                    singleOf(emptyList<AssignedBook>())
                }
            }
            .onErrorReturn { t ->
                Console.apiError.log("refreshAssignedBooks :: ${t.message}")
                // The logged name is refreshAssignedBooks because that method is the usual
                // subscriber of this single.
                emptyList()
            }
            .wrap()

    /**
     * Turns the server's attributes into search filter options, treating a null response or null
     * field as an empty list.
     */
    fun getBookAttributes(): SingleWrapper<BookAttributes> =
        singleFromCoroutine {
            val attributes = repository.callGetBookAttributes()
            BookAttributes(
                attributes?.bookStages.orEmpty().map {
                    // The stage name fills both the first and the second BookLevel field.
                    BookLevel(it.name, it.name, it.backgroundColor, it.textColor, it.sortOrder)
                },
                attributes?.lixRanges.orEmpty().filterNotNull(),
                attributes?.languages.orEmpty().map { it.code },
                attributes?.libraryCategories?.edges.orEmpty().map { it.node.categoryInfo.toCategoryData() },
                attributes?.ageGroups.orEmpty().filterNotNull(),
            )
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("bookAttributes :: ${t.message}")
                // An error yields a BookAttributes with all five lists empty.
                BookAttributes(emptyList(), emptyList(), emptyList(), emptyList(), emptyList())
            }
            .wrap()

    fun getBookCoverDetails(permanentIds: List<String>): SingleWrapper<List<Cover>> =
        singleFromCoroutine {
            // Exceptions thrown by the repository call are caught here and become an empty list,
            // so onErrorReturn is reached only by other throwables.
            try {
                repository.callGetBookCoverDetails(permanentIds).mapNotNull { it.toBookCover() }
            } catch (e: Exception) {
                emptyList()
            }
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getBookCoverDetails :: ${t.message}")
                emptyList()
            }
            .wrap()

    /**
     * Unlike most read calls, an error is kept as a failed Result, which lets
     * getBookWithVariantsResult tell an OfflineException apart from other failures.
     */
    fun getBookDetails(permanentId: String): SingleWrapper<Result<GridItem>> =
        singleFromCoroutine { safeApolloCall { repository.callGetBookDetails(permanentId).toBookDetail() } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getBookDetails :: ${t.message}")
                Result.failure(t)
            }
            .wrap()

    /**
     * Flattens the Result into a plain list, using an empty list for any failure.
     */
    fun getBookWithEditions(bookId: String): SingleWrapper<List<GridItem>> =
        getBookWithVariantsResult(bookId)
            .map { result -> result.getOrNull() ?: emptyList() }
            .wrap()

    // Falls back to the downloaded copy when the book details cannot be fetched while offline
    private fun getBookWithVariantsResult(bookId: String): SingleWrapper<Result<List<GridItem>>> =
        getBookDetails(bookId)
            .flatMap { result ->
                if (result.exceptionOrNull() is OfflineException) {
                    // On an OfflineException the locally stored copy is looked up, and a found
                    // book becomes a one-item list.
                    OfflineService.getLocalBookById(bookId).flatMap { offlineResult ->
                        if (offlineResult.isSuccess) {
                            // A successful local lookup that holds no book is reported as a
                            // failure with a NullPointerException.
                            offlineResult.getOrNull()?.let { singleOf(Result.success(listOf(it.toBook()))) }
                                ?: singleOf(Result.failure<List<GridItem>>(NullPointerException()))
                        } else {
                            // When the local lookup fails, the original offline error is returned
                            // rather than the local one.
                            singleOf(Result.failure<List<GridItem>>(result.exceptionOrNull() ?: Exception()))
                        }
                    }
                } else if (result.isSuccess) {
                    // Example: a book with id A whose translations have ids B and A gives the list
                    // A, B, because distinctBy keeps the first item for each id.
                    result.getOrNull()?.let { bookDetail ->
                        singleOf(
                            Result.success(
                                (listOf(bookDetail) + bookDetail.translations)
                                    .distinctBy { it.id },
                            ),
                        )
                    } ?: singleOf(Result.success(emptyList<GridItem>()))
                } else {
                    // Other failures are passed on as failed Results, with a plain Exception when
                    // none is attached.
                    singleOf(Result.failure<List<GridItem>>(result.exceptionOrNull() ?: Exception()))
                }
            }
            .onErrorReturn { Result.success(emptyList()) }
            .wrap()

    /**
     * Loads the AI books and home sections in one repository call, converts the AI books to covers
     * and hands them to toHomeSections.
     */
    fun getHomeScreenBooks(limit: Int): SingleWrapper<Result<List<BaseBanner>>> =
        singleFromCoroutine {
            safeApolloCall {
                repository.callHomeData(limit).let { (aiBooks, sections) -> sections.toHomeSections(aiBooks.mapNotNull { it.toBookCover() }) }
                    .also {
                        // The active game and the assessments are refreshed with the home content.
                        GamesService.instance.refresh()
                        // These refreshes run only after the home data has been fetched and
                        // mapped, and inside the same safeApolloCall.
                        AssmtService.instance.refreshAllAssmts()
                    }
            }
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                AnalyticsReporter.getHandle()?.report("listHomeScreenBooks :: ${t.message}")
                Console.apiError.log("listHomeScreenBooks :: ${t.message}")
                // The error is reported both to analytics, when a handle exists, and to the log,
                // and the screen then receives an empty successful list.
                Result.success(emptyList())
            }
            .wrap()

    /**
     * The result type follows the repository call, and an error gives an empty list.
     */
    fun getBookInfo(bookPermanentId: String) =
        singleFromCoroutine { repository.callBookMediaInfo(bookPermanentId) }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getBookMediaInfo :: ${t.message}")
                emptyList()
            }
            .wrap()

    /**
     * Passes all the words to the repository in one dictionary call, and an error gives an empty
     * list.
     */
    fun lookupWords(
        bookId: String,
        dictionaryId: String,
        languageCode: String,
        words: List<String>,
    ) =
        singleFromCoroutine {
            repository.callGetDictionaryData(bookId, dictionaryId, languageCode, words)
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getDictionaryData :: ${t.message}")
                emptyList()
            }
            .wrap()

    /**
     * A fetched quiz is wrapped as present and any error becomes absent, so callers can tell no
     * quiz from a loaded one without an exception.
     */
    fun getQuizForBookId(bookId: String) =
        singleFromCoroutine { Optional.present(repository.callQuizDetailsForBookId(bookId).toQuizModel(bookId)) }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("quizForBookId :: ${t.message}")
                Optional.absent()
            }
            .wrap()

    /**
     * Null edges, nodes or cover data are skipped, and a null limit is passed to the repository
     * unchanged.
     */
    fun getRelatedBooks(permanentId: String, limit: Int? = null): SingleWrapper<List<Cover>> =
        singleFromCoroutine { repository.callGetRelatedBooks(permanentId, limit).mapNotNull { it?.node?.bookCoverData?.toBookCover() } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getRelatedBooks :: ${t.message}")
                emptyList()
            }
            .wrap()

    fun shouldShowFeedback(bookId: String): SingleWrapper<Boolean> =
        singleFromCoroutine {
            // A null response or missing feedback means none was given yet, so one is asked for.
            repository.callGetBookFeedback(bookId)?.bookFeedback
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getBookFeedback :: ${t.message}")
                // The map comes after this fallback, so an error also asks for feedback rather
                // than failing.
                null
            }
            .map { bookFeedback -> bookFeedback == null }
            .wrap()

    /**
     * Like getBookDetails, an error is kept as a failed Result rather than replaced by empty data.
     */
    fun getSeriesDetails(seriesId: String): SingleWrapper<Result<SeriesInfo>> =
        singleFromCoroutine { safeApolloCall { repository.callGetSeriesDetails(seriesId) } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getSeriesDetails :: ${t.message}")
                Result.failure(t)
            }
            .wrap()

    /** Reloads the user's assigned books and the search filters' options. */
    fun refresh(): Completable =
        merge(getAssignedBooksSingle().asCompletable(), attributesService().refreshCompletable())

    /**
     * Each observe method forwards a stream of the shared attributes service, whose data refresh
     * reloads through refreshCompletable.
     */
    fun observeAvailableLanguages(): Observable<List<String>> = attributesService().getTagsObservable()

    fun observeAvailableLevels(): Observable<List<BookLevel>> = attributesService().getBookNamesObservable()

    fun observeAllowedLixRange(): Observable<List<String>> = attributesService().getAuthorsObservable()

    fun observeAvailableAgeGroups(): Observable<List<String>> = attributesService().getLanguagesObservable()

    fun observeAllowedCategories(): Observable<List<CategoryData>> = attributesService().getCategoriesObservable()

    /** The ids among [permanentIds] that the server no longer knows. */
    fun getInvalidBooks(permanentIds: List<String>): SingleWrapper<List<String>> =
        singleFromCoroutine {
            // The invalid ids are those asked for that the server does not return as valid.
            val validIds = repository.callGetValidBooks(permanentIds).mapNotNull { it?.permanentId }
            // Example: asking for a, b and c when the server returns a and c as valid gives b.
            // Null entries from the server are ignored. There is no error fallback here, so a
            // failed call reaches the subscriber.
            permanentIds.filter { it !in validIds }
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .wrap()

    /**
     * Sends one assignment mutation per class, one after another, and then reads the book's
     * assignments again so the caller gets the server's new state.
     */
    fun assignBooksToStudents(
        schoolClasses: List<SchoolClass>,
        bookPermanentId: String,
    ): SingleWrapper<List<SchoolClass>> =
        singleFromCoroutine {
            // Classes with no students are skipped and cause no mutation.
            schoolClasses.forEach { classRoster ->
                if (classRoster.students.isEmpty()) return@forEach
                // The whole collection is marked as assigned when countAssignedStudents equals the
                // roster size. The ids sent are only the students flagged isAssigned, so unflagged
                // students are left out of the request.
                repository.callAssignBookToStudents(
                    AssignmentsMutationInput(
                        permanentId = bookPermanentId,
                        institutionId = classRoster.institutionId,
                        collectionId = classRoster.classId,
                        isAssignedToCollection = classRoster.countAssignedStudents() == classRoster.students.size,
                        studentIdsToAssign = classRoster.students
                            .filter { assmtStudent -> assmtStudent.isAssigned }
                            .map { it.student.id },
                    )
                )
            }
        }
            .flatMap { getBookAssignments(bookPermanentId) }
            .wrap()

    /** A finished book changes the reader's assignments, so they are read again. */
    fun onBookCompleted() = refreshAssignedBooks()

    /**
     * Subscribes and drops the result. The new list reaches observers only through the shared
     * subject that getAssignedBooksSingle updates.
     */
    fun refreshAssignedBooks() {
        getAssignedBooksSingle().subscribe()
    }

    /**
     * Removes the favorite on the server first and then removes the local entry as a book variant,
     * returning the server's book.
     */
    fun removeAsFavorite(permanentId: String, userId: String): SingleWrapper<GridItem> =
        singleFromCoroutine { repository.removeAsFavorite(permanentId).toBookDetail() }
            .flatMap { book ->
                OfflineService.removeFavorite(permanentId, userId, CoverType.BOOK_VARIANT).map { book }
            }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("removeAsFavorite :: ${t.message}")
                throw t
            }
            .wrap()

    /**
     * Same order as removeAsFavorite, with the local entry removed as a series.
     */
    fun removeSeriesAsFavorite(seriesId: String, userId: String): SingleWrapper<SeriesInfo> =
        singleFromCoroutine { repository.removeSeriesAsFavorite(seriesId) }
            .flatMap { series ->
                OfflineService.removeFavorite(seriesId, userId, CoverType.SERIES).map { series }
            }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("removeSeriesAsFavorite :: ${t.message}")
                throw t
            }
            .wrap()

    /**
     * The search is logged to analytics when this method is called, before anyone subscribes to
     * the returned single.
     */
    fun searchBooks(searchFilters: SearchFilters): SingleWrapper<Result<List<Cover>>> {
        AnalyticsTracker.dashboard.logSearch(searchFilters)
        // Results whose toCover mapping returns null are dropped.
        return singleFromCoroutine { safeApolloCall { repository.callSearchBooks(searchFilters).mapNotNull { it.toCover() } } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("searchBooks :: ${t.message}")
                Result.success(emptyList())
            }
            .wrap()
    }

    /**
     * The boolean rating is stored as 10 for true and -10 for false, and a null comment is sent as
     * an empty string.
     */
    fun submitBookFeedback(userId: String, partialSessionId: String, value: Boolean, comment: String?): SingleWrapper<Boolean> {
        val bookFeedbackRequest = BookFeedbackRequest(userId, partialSessionId, if (value) 10 else -10, comment ?: "")

        // The feedback goes through OfflineService, not the repository, and an error is reported
        // as false.
        return OfflineService.upsertBookFeedback(bookFeedbackRequest)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("upsertBookFeedback :: ${t.message}")
                false
            }
            .wrap()
    }

    /**
     * Sends a batch of feedback requests straight to the repository, giving false on any error.
     */
    fun upsertBookFeedbacksRemotely(feedbacks: List<BookFeedbackRequest>): SingleWrapper<Boolean> {
        return singleFromCoroutine { repository.callUpsertBookFeedbacks(feedbacks) }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("upsertBookFeedbacks :: ${t.message}")
                false
            }
            .wrap()
    }

    /**
     * Holds the state that all SharedBookService instances share.
     */
    companion object {
        /**
         * The attributes service is created on the first attributesService call, not when the
         * class loads.
         */
        private val attributesLazy = lazy { BookAttributesService() }
        /**
         * Starts with an empty list, and as a behavior subject it gives each new subscriber the
         * latest list first, then later updates.
         */
        private val booksSubject = BehaviorSubject<List<AssignedBook>>(emptyList())
        /**
         * Wraps the subject so subscribers can read but not push values. Disposing a subscription
         * disposes the inner subscription to the subject.
         */
        val bookListObservable: Observable<List<AssignedBook>> = observable { emitter ->
            emitter.setDisposable(booksSubject.subscribe(onNext = emitter::onNext))
        }

        /** The one service the start-up and the search screen share. */
        val instance: SharedBookService by lazy { SharedBookService() }

        /**
         * Returns the same lazily created singleton as the instance property.
         */
        fun instance(): SharedBookService = instance

        fun attributesService(): BookAttributesService = attributesLazy.value
        /**
         * Each call makes a new wrapper around the same shared observable, so all wrappers see the
         * same assigned-books updates.
         */
        fun bookListObservable(): ObservableWrapper<List<AssignedBook>> = bookListObservable.wrap()
        /**
         * The same stream as bookListObservable(), under another name.
         */
        fun observeAssignedBooks(): ObservableWrapper<List<AssignedBook>> = bookListObservable()
    }
}
