/*
 * Wraps a BookRepository in suspend calls that fetch book data and turn each result into app
 * models through mapping extensions. Assigned-book results are also pushed into a BehaviorSubject
 * held in the companion object, which bookListObservable relays, so subscribers of any instance
 * get the latest list and each later one. Home loading refreshes games and assessments whether or
 * not a token is stored. Assigning sends one mutation per class that has students, then returns
 * getTeacherAssignments for that book.
 */
package com.quasadex.shared.bookinventory

import com.badoo.reaktive.observable.observable
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.subject.behavior.BehaviorSubject
import com.quasadex.shared.assessments.AssmtService
import com.quasadex.shared.games.GamesService
import com.quasadex.shared.user.SharedUserManager
import mapping.toBookFromRecord
import mapping.toBookListFromItems
import mapping.toBookSummary
import mapping.toContentItem
import mapping.toHomeBanner
import mapping.toHomeSections
import mapping.toSeriesWithBooks
import mapping.withoutBlankBooks
import app.account.request.AssignmentsMutationInput
import roster.SchoolClass
import app.search2.SearchFilters

class SharedBookService {

    /**
     * Each instance builds its own repository, while the book list subject is shared by every
     * instance.
     */
    private val repository: BookRepository = BookRepository()

    // Re-emits every list pushed to the shared book list subject
    val bookListObservable = observable<List<Any?>> { emitter ->
        emitter.setDisposable(bookListSubject.subscribe(onNext = { list -> emitter.onNext(list) }))
    }

    /* BOOKS for Inventory */
    suspend fun getAssignedBooksSingle(): List<Any?> {
        // Publishing the fetched list here is the only way the shared subject gets a new value.
        return repository.callAssignedBooks().also { bookListSubject.onNext(it) }
    }

    suspend fun getSeriesDetails(seriesId: String): BookSummary {
        return repository.callGetSeriesDetails(seriesId).toBookSummary()
    }

    suspend fun getAllMyAiBooks(): List<Any?> {
        return repository.callMyAiBooks().map { it.toBookFromRecord() }
            .withoutBlankBooks()
    }

    suspend fun searchBooks(searchFilters: SearchFilters): BookList {
        return repository.callSearchBooks(searchFilters).toBookListFromItems()
    }

    suspend fun getAllCategoryBooks(categoryId: String): Pair<Any?, Any?> {
        return repository.callAllCategoryBooks(categoryId).run {
            first?.toHomeBanner() to second?.toSeriesWithBooks()
        }
    }

    suspend fun getInvalidBooks(permanentIds: List<String>): List<String> {
        return repository.callGetValidBooks(permanentIds).let {
            // Keeps the requested ids that the repository did not return, in their original order,
            // so ids a, b, c with a and c valid give b.
            it.map { it.permanentId }.let { validIds -> permanentIds.filter { id -> id !in validIds } }
        }
    }

    suspend fun assignBooksToStudents(
        schoolClasses: List<SchoolClass>,
        bookPermanentId: String,
    ): Any {

        schoolClasses.forEach { classRoster ->
            if (classRoster.students.isEmpty()) return@forEach
            AssignmentsMutationInput(
                permanentId = bookPermanentId,
                institutionId = classRoster.institutionId,
                collectionId = classRoster.classId,
                isAssignedToCollection = classRoster.run {
                    // True only when all students in the class are assigned, so 3 of 3 gives true
                    // and 2 of 3 gives false.
                    countAssignedStudents() == students.size
                },
                studentIdsToAssign = classRoster.students
                    .filter { assmtStudent -> assmtStudent.assigned }
                    .map { it.student.id }
            ).also {
                repository.callAssignBookToStudents(it)
            }
        }
        return getTeacherAssignments(bookPermanentId)
    }

    suspend fun getHomeScreenBooks(limit: Int): List<Any?> {
        // With a null or empty token, no home data is fetched and an empty list is returned, but
        // the refreshes still run.
        if (SharedUserManager.instance.getStoredToken().isNullOrEmpty()) {
            return emptyList<Any?>().also {
                GamesService.instance.refresh()
                AssmtService.instance.refreshAllAssmts()
            }
        }
        return repository.callHomeData(limit).run {
            // The first part becomes books with blank ones removed, and the second part builds the
            // sections around them.
            second.toHomeSections(this.first.map { it.toBookFromRecord() }
                .withoutBlankBooks())
        }.also {
            GamesService.instance.refresh()
            AssmtService.instance.refreshAllAssmts()
        }
    }

    suspend fun getBookDetails(permanentId: String): ContentItem {
        return repository.callGetBookDetails(permanentId).toContentItem()
    }

    companion object {
        /**
         * Starts with an empty list, so a new subscriber receives it at once before any fetch.
         */
        private val bookListSubject = BehaviorSubject<List<Any?>>(emptyList())
    }
}
