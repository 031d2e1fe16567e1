package com.quasadex.shared.bookinventory

import roster.AssignedStudent
import roster.SchoolClass
import roster.Student
import app.book.BookAttributes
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
import com.quasadex.shared.apollo.runApolloCatching
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.models.toBook
import com.quasadex.shared.offline.OfflineException
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.stats.Analytics
import com.quasadex.shared.stats.CrashReporter
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.utils.Console
import dictionary.toDictionaryItems
import mapper.toAttributeItems
import mapper.toAttributeOptions
import mapper.toBookCover
import mapper.toBookDetail
import mapper.toBookFeedback
import mapper.toBooks
import mapper.toRelatedBooks
import mapper.toSeriesInfo
import media.toMediaInfo
import model.Book
import model.BookDetail
import app.graphql.adapter.BookFeedback
import app.book2.BookFeedbackRequest
import app.graphql.adapter.SeriesInfo
import model.toBookModel
import model.toFavoriteItem
import model.toSeriesFavoriteItem
import optional.Optional
import quiz.toQuiz
import app.search2.SearchFilters
import app.account.request.AssignmentsQueryInput

class SharedBookService {
    private val repository = BookRepository()

    /**
     * Runs on the io scheduler and delivers on the main scheduler, like the other calls here. A
     * missing teacher or missing groups gives an empty list, not an error.
     */
    fun getTeacherAssignments(bookPermanentId: String): SingleWrapper<List<SchoolClass>> =
        singleFromCoroutine {
            val assignments = ArrayList<SchoolClass>()
            val user = repository.getTeacherCollections() ?: return@singleFromCoroutine assignments

            val userItem = user.teacher
            val schoolsApi = userItem?.groups ?: return@singleFromCoroutine assignments

            for (schoolApi in schoolsApi) {
                val schoolCollections =
                    repository.getAssignmentsForBook(
                        AssignmentsQueryInput(bookPermanentId, schoolApi.id, schoolApi.name),
                    )
                // Students of every matching collection are gathered into one list per class
                val assignedStudents = ArrayList<AssignedStudent>()
                for (schoolCollection in schoolCollections) {
                    // Only collections whose id and name both match the group become a class
                    // entry.
                    if (schoolCollection.id == schoolApi.id && schoolCollection.name == schoolApi.name) {
                        val studentsAssigned = schoolCollection.assigned
                        val studentsApi = schoolCollection.students
                        for (studentApi in studentsApi) {
                            assignedStudents.add(
                                AssignedStudent(
                                    student = Student(
                                        id = studentApi.student.id,
                                        firstName = studentApi.student.firstName,
                                        lastName = studentApi.student.lastName,
                                    ),
                                    assignedToClass = studentsAssigned || studentApi.assigned,
                                ),
                            )
                        }
                        assignments.add(
                            SchoolClass(
                                name = schoolApi.name,
                                id = schoolApi.id,
                                numberOfStudents = schoolApi.numberOfStudents,
                                students = assignedStudents,
                                assignedToClass = studentsAssigned,
                            ),
                        )
                    }
                }
            }
            assignments
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getTeacherAssignments :: ${t.message}")
                emptyList()
            }
            .wrap()

    fun addAsFavorite(permanentId: String, userId: String): SingleWrapper<Book> =
        singleFromCoroutine { repository.addAsFavorite(permanentId).toBookDetail().toBookModel() }
            .flatMap { book -> OfflineService.addFavorite(book.toFavoriteItem(true), userId).map { book } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("addAsFavorite :: ${t.message}")
                // Rethrowing from onErrorReturn logs the failure and still fails the single, so
                // callers get the original error rather than a fallback book.
                throw t
            }
            .wrap()

    fun addSeriesAsFavorite(seriesId: String, userId: String): SingleWrapper<SeriesInfo> =
        singleFromCoroutine { repository.addSeriesAsFavorite(seriesId).toSeriesInfo() }
            .flatMap { series -> OfflineService.addFavorite(series.toSeriesFavoriteItem(), userId).map { series } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("addSeriesAsFavorite :: ${t.message}")
                throw t
            }
            .wrap()

    fun getAllCategoryBooks(categoryId: String): SingleWrapper<Result<Pair<List<Book>?, List<SeriesInfo>?>>> =
        singleFromCoroutine { runApolloCatching { repository.getAllCategoryBooks(categoryId) } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getAllCategoryBooks :: ${t.message}")
                // Errors that escape runApolloCatching become a success holding two nulls, not a
                // failure.
                Result.success(Pair(null, null))
            }
            .wrap()

    fun getAllMyAiBooks(): SingleWrapper<Result<List<Book>>> =
        singleFromCoroutine { runApolloCatching { repository.getAllMyAiBooks() } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getAllMyAiBooks :: ${t.message}")
                Result.success(emptyList())
            }
            .wrap()

    fun getAssignedBooksSingle(): SingleWrapper<List<Book>> =
        SharedUserManager.userInfoSingle()
            .flatMap { userInfo ->
                if (userInfo.user.role == UserRole.STUDENT) {
                    // Only students get assigned books. The fetched list is also pushed into
                    // booksSubject, so every bookListObservable subscriber sees it. For other
                    // roles the subject keeps its last value.
                    singleFromCoroutine { repository.getAssignedBooks().also { booksSubject.onNext(it) } }
                } else {
                    singleOf(emptyList<Book>())
                }
            }
            .onErrorReturn { t ->
                Console.apiError.log("refreshAssignedBooks :: ${t.message}")
                emptyList()
            }
            .wrap()

    fun getBookAttributes(): SingleWrapper<BookAttributes> =
        singleFromCoroutine {
            val attributes = repository.getBookAttributes()
            // The tuple parts go in BookAttributes' parameter order, not tuple order: second,
            // fourth, fifth, third, then first. Reordering them would swap the fields.
            BookAttributes(
                attributes.second.toAttributeItems(),
                attributes.fourth,
                attributes.fifth.map { it.value },
                attributes.third.toAttributeOptions(),
                attributes.first,
            )
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("bookAttributes :: ${t.message}")
                // This gives five empty lists in the same order as above, so a failed fetch still
                // yields usable attributes.
                BookAttributes(emptyList(), emptyList(), emptyList(), emptyList(), emptyList())
            }
            .wrap()

    fun getBookCoverDetails(permanentIds: List<String>): SingleWrapper<List<Book>> =
        singleFromCoroutine {
            try {
                // Fetch and mapping failures are swallowed here without logging, so the
                // onErrorReturn below sees only errors raised outside this block.
                repository.getBookCoverDetails(permanentIds).map { it.toBookCover() }.toBooks()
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

    fun getBookDetails(permanentId: String): SingleWrapper<Result<BookDetail>> =
        singleFromCoroutine { runApolloCatching { repository.getBookDetails(permanentId).toBookDetail() } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getBookDetails :: ${t.message}")
                // Unlike the list fetches, the failure is kept so callers can tell an error from
                // empty data. getBookWithVariantsResult relies on this to detect OfflineException.
                Result.failure(t)
            }
            .wrap()

    fun getBookWithVariants(bookId: String): SingleWrapper<List<Book>> =
        getBookWithVariantsResult(bookId)
            .map { result -> result.getOrNull() ?: emptyList() }
            .wrap()

    // Falls back to the downloaded copy when the book details cannot be fetched while offline
    private fun getBookWithVariantsResult(bookId: String): SingleWrapper<Result<List<Book>>> =
        getBookDetails(bookId)
            .flatMap { result ->
                if (result.exceptionOrNull() is OfflineException) {
                    // When offline, only the downloaded copy is returned, without variants. If
                    // that read fails, the original OfflineException is passed on instead of the
                    // offline error.
                    OfflineService.getOfflineBook(bookId).flatMap { offlineResult ->
                        if (offlineResult.isSuccess) {
                            // A successful offline read that holds no book is still treated as a
                            // failure.
                            offlineResult.getOrNull()?.let { singleOf(Result.success(listOf(it.toBook()))) }
                                ?: singleOf(Result.failure<List<Book>>(NullPointerException()))
                        } else {
                            singleOf(Result.failure<List<Book>>(result.exceptionOrNull() ?: Exception()))
                        }
                    }
                } else if (result.isSuccess) {
                    result.getOrNull()?.let { bookDetail ->
                        singleOf(
                            Result.success(
                                (listOf(bookDetail.toBookModel()) + bookDetail.toBookModel().variants)
                                    .distinctBy { it.permanentId },
                            ),
                        )
                    } ?: singleOf(Result.success(emptyList<Book>()))
                } else {
                    singleOf(Result.failure<List<Book>>(result.exceptionOrNull() ?: Exception()))
                }
            }
            .onErrorReturn { Result.success(emptyList()) }
            .wrap()

    fun getHomeScreenBooks(limit: Int): SingleWrapper<Result<List<Book>>> =
        singleFromCoroutine { runApolloCatching { repository.getHomeScreenBooks(limit) } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                CrashReporter.handler()?.logError("listHomeScreenBooks :: ${t.message}")
                Console.apiError.log("listHomeScreenBooks :: ${t.message}")
                Result.success(emptyList())
            }
            .wrap()

    fun getBookMediaInfo(bookPermanentId: String) =
        singleFromCoroutine { repository.getBookMediaInfo(bookPermanentId).toMediaInfo() }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getBookMediaInfo :: ${t.message}")
                emptyList()
            }
            .wrap()

    fun getDictionaryData(
        bookId: String,
        dictionaryId: String,
        languageCode: String,
        words: List<String>,
    ) =
        singleFromCoroutine {
            repository.getDictionaryData(bookId, dictionaryId, languageCode, words).toDictionaryItems()
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getDictionaryData :: ${t.message}")
                emptyList()
            }
            .wrap()

    fun getQuizForBookId(bookId: String) =
        singleFromCoroutine { Optional.of(repository.getQuiz(bookId).toQuiz(bookId)) }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("quizForBookId :: ${t.message}")
                Optional.empty()
            }
            .wrap()

    fun getRelatedBooks(permanentId: String, limit: Int?): SingleWrapper<List<Book>> =
        singleFromCoroutine { repository.getRelatedBooks(permanentId, limit).toRelatedBooks() }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getRelatedBooks :: ${t.message}")
                emptyList()
            }
            .wrap()

    fun getRequiresBookFeedback(bookId: String): SingleWrapper<Boolean> =
        singleFromCoroutine {
            // A null response or missing feedback maps to the empty feedback, whose
            // requiresFeedback flag is returned.
            repository.getBookFeedback(bookId)?.bookFeedback?.toBookFeedback() ?: BookFeedback.empty()
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getBookFeedback :: ${t.message}")
                // The map to requiresFeedback comes after this fallback, so an error also yields
                // the empty feedback's flag rather than failing.
                BookFeedback.empty()
            }
            .map { bookFeedback -> bookFeedback.requiresFeedback }
            .wrap()

    fun getSeriesDetails(seriesId: String): SingleWrapper<Result<SeriesInfo>> =
        singleFromCoroutine { runApolloCatching { repository.getSeriesDetails(seriesId).toSeriesInfo() } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("getSeriesDetails :: ${t.message}")
                Result.failure(t)
            }
            .wrap()

    fun refreshAssignedBooks() {
        // No handlers are needed because the result is delivered through booksSubject, and errors
        // have already become an empty list.
        getAssignedBooksSingle().subscribe()
    }

    fun removeAsFavorite(permanentId: String, userId: String): SingleWrapper<Book> =
        singleFromCoroutine { repository.removeAsFavorite(permanentId).toBookDetail().toBookModel() }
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

    fun removeSeriesAsFavorite(seriesId: String, userId: String): SingleWrapper<SeriesInfo> =
        singleFromCoroutine { repository.removeSeriesAsFavorite(seriesId).toSeriesInfo() }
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

    fun searchBooks(searchFilters: SearchFilters): SingleWrapper<Result<List<Book>>> {
        // The search is tracked when this method is called, before any subscription, so it is
        // counted even if the search fails or is never subscribed to.
        Analytics.searchStats().trackSearch(searchFilters)
        return singleFromCoroutine { runApolloCatching { repository.searchBooks(searchFilters) } }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("searchBooks :: ${t.message}")
                Result.success(emptyList())
            }
            .wrap()
    }

    fun upsertBookFeedback(userId: String, partialSessionId: String, value: Boolean, comment: String?): SingleWrapper<Boolean> {
        // A positive answer is stored as 10 and a negative one as -10, and a missing comment is
        // sent as an empty string, so the request never holds null.
        val bookFeedbackRequest = BookFeedbackRequest(userId, partialSessionId, if (value) 10 else -10, comment ?: "")

        return OfflineService.upsertBookFeedback(bookFeedbackRequest)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("upsertBookFeedback :: ${t.message}")
                false
            }
            .wrap()
    }

    fun upsertBookFeedbacksRemotely(feedbacks: List<BookFeedbackRequest>): SingleWrapper<Boolean> {
        return singleFromCoroutine { repository.upsertBookFeedbacks(feedbacks) }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .onErrorReturn { t ->
                Console.apiError.log("upsertBookFeedbacks :: ${t.message}")
                false
            }
            .wrap()
    }

    companion object {
        /**
         * The attributes service is created on first access and then shared by all instances.
         */
        private val attributesLazy = lazy { BookAttributesService() }
        /**
         * This lives in the companion, so every SharedBookService instance shares one
         * assigned-book list. New subscribers get the latest list at once, which is empty before
         * the first refresh.
         */
        private val booksSubject = BehaviorSubject<List<Book>>(emptyList())
        /**
         * Wrapping the subject exposes only its emissions, so callers cannot push values into it.
         */
        private val bookListObservable: Observable<List<Book>> = observable { emitter ->
            booksSubject.subscribe(onNext = emitter::onNext)
        }

        fun attributesService(): BookAttributesService = attributesLazy.value
        fun bookListObservable(): ObservableWrapper<List<Book>> = bookListObservable.wrap()
    }
}
