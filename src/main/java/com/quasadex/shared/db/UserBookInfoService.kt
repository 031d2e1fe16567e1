/*
 * Reads and writes one user's stored state for a book (position, seen pages, session ids, reading
 * time, last reading mode) through the generated userBookInfoQueries. Reads and writes both start
 * from one cached queries handle, subscribing on the IO scheduler and delivering on the main
 * scheduler. Writes are Completables chained with andThen, so each statement starts only after the
 * previous one completes. A listener-based helper turns a Query into a stream that re-emits on
 * every change and unregisters when disposed.
 */
package com.quasadex.shared.db

import app.cash.sqldelight.Query
import com.badoo.reaktive.completable.Completable
import com.badoo.reaktive.completable.CompletableWrapper
import com.badoo.reaktive.completable.andThen
import com.badoo.reaktive.completable.wrap
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.maybe.MaybeWrapper
import com.badoo.reaktive.maybe.wrap
import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.ObservableEmitter
import com.badoo.reaktive.observable.autoConnect
import com.badoo.reaktive.observable.firstOrError
import com.badoo.reaktive.observable.observable
import com.badoo.reaktive.observable.observableOf
import com.badoo.reaktive.observable.replay
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.asCompletable
import com.badoo.reaktive.single.doOnBeforeSuccess
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.mapNotNull
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.models.ReadingMode
import app.reader.ReadingSessions
import app.common.Clock
import com.quasadex.shared.utils.Console
import app.book.UserBookInfo
import java.util.concurrent.atomic.AtomicBoolean

class UserBookInfoService {
    // Shared handle to the queries, replayed to every subscriber
    private val queries: Single<UserBookInfoQueries> =
        observableOf(Database.getDatabase().userBookInfoQueries)
            .replay()
            .autoConnect()
            .firstOrError()

    /**
     * The block runs in doOnBeforeSuccess, placed after observeOn, so it executes on the main
     * scheduler; the queries value is then dropped, leaving a Completable that finishes once the
     * block has run.
     */
    private fun runOnQueries(block: (UserBookInfoQueries) -> Unit): Completable {
        return queries
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSuccess(block)
            .asCompletable()
    }

    // Emits the query on subscription and again whenever its results change
    private fun <T : Any> observed(query: Query<T>): Observable<Query<T>> =
        observable { emitter ->
            val listener = QueryListener(emitter, query)
            // Emitting before registering the listener gives each subscriber the query once up
            // front, then once per change.
            emitter.onNext(query)
            query.addListener(listener)

            // Disposing the subscription removes the listener, so the query stops pushing into a
            // finished emitter.
            emitter.setDisposable(CancellableQuery(query, listener))
        }

    /**
     * The mapping function also runs after observeOn, and it returns the Query unexecuted; callers
     * decide how to execute it.
     */
    private fun <T : Any> queryResult(
        query: (UserBookInfoQueries) -> Query<T>
    ): Single<Query<T>> {
        return queries
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .map(query)
    }

    fun getUserBookInfo(activeUserId: String, bookPermanentId: String): MaybeWrapper<UserBookInfo> {
        // A missing row yields an empty Maybe rather than an error: executeAsOneOrNull gives null,
        // a warning is logged, and mapNotNull drops it.
        return queryResult {
            it.getForUserIdAndBookId(activeUserId, bookPermanentId)
        }.mapNotNull { q ->
            q.executeAsOneOrNull()?.toUserBookInfo().also { userBookInfo ->
                if (userBookInfo == null) {
                    Console.warning.log("Failed to get user book info for combination activeUserId='$activeUserId' and bookId='$bookPermanentId'. Either something went wrong, or this is the first time looking up this data and it didn't exist in the database yet.")
                }
            }
        }.wrap()
    }

    fun updateLastPositionForBook(
        activeUserId: String,
        bookPermanentId: String,
        lastPageIndex: Long,
        seenPageIndices: Set<Int>,
        readingSessions: ReadingSessions,
        quizReadingSessions: ReadingSessions?,
        readingTimeSeconds: Long?
    ): CompletableWrapper {
        // The insert-ignore runs first so the following update always has a row for this user and
        // book to change.
        return runOnQueries {
            it.insertIgnoreUserBook(user_id = activeUserId, book_id = bookPermanentId)
        }.andThen(runOnQueries {
            // When quizReadingSessions is null, both quiz session ids are written as null.
            it.updateProgress(
                last_open_timestamp = Clock.now(),
                last_page_index = lastPageIndex,
                seenPageIndices = PageSetConverter().toDbData(seenPageIndices),
                full_session_id = readingSessions.fullSessionId,
                partial_session_id = readingSessions.partialSessionId,
                quiz_full_session_id = quizReadingSessions?.fullSessionId,
                quiz_partial_session_id = quizReadingSessions?.partialSessionId,
                reading_time_seconds = readingTimeSeconds,
                userId = activeUserId,
                bookId = bookPermanentId,
            )
        }).wrap()
    }

    fun updateLastReadingMode(
        activeUserId: String,
        bookPermanentId: String,
        lastReadingMode: ReadingMode
    ): CompletableWrapper {
        // A single timestamp is shared, so the clear and the update write the same
        // last_open_timestamp.
        val timestamp = Clock.now()
        val resetLastReadingMode = runOnQueries {
            // This statement is given only the user id, not the book id.
            it.clearReadingMode(last_open_timestamp = timestamp, userId = activeUserId)
        }
        val ensureUserBookInfoExists = runOnQueries {
            it.insertIgnoreUserBook(user_id = activeUserId, book_id = bookPermanentId)
        }
        val updateLastReadingMode = runOnQueries {
            it.updateLastOpenAndReadingMode(
                last_open_timestamp = timestamp,
                last_reading_mode = lastReadingMode.name,
                userId = activeUserId,
                bookId = bookPermanentId
            )
        }

        // Nothing runs until subscribed, and andThen starts each step only after the previous one
        // completes. This order puts the user-wide clear before the row is ensured and this book's
        // mode is set.
        return resetLastReadingMode
            .andThen(ensureUserBookInfoExists)
            .andThen(updateLastReadingMode)
            .wrap()
    }

    private class QueryListener<T : Any>(
        private val observer: ObservableEmitter<Query<T>>,
        private val query: Query<T>,
    ) : Query.Listener {
        /**
         * The same Query object is re-emitted, and subscribers re-execute it to read the new
         * results.
         */
        override fun queryResultsChanged() {
            observer.onNext(query)
        }
    }

    /**
     * The inherited boolean value is the disposed flag; it starts false.
     */
    private class CancellableQuery(
        private val query: Query<*>,
        private val listener: QueryListener<*>,
    ) : AtomicBoolean(), Disposable {
        override val isDisposed: Boolean
            get() = get()

        override fun dispose() {
            // compareAndSet lets only the first dispose call remove the listener, even when calls
            // repeat or race.
            if (compareAndSet(false, true)) {
                query.removeListener(listener)
            }
        }
    }
}
