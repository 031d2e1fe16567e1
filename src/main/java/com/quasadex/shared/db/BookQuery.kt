/*
 * Exposes reads and writes of a user's per-book reading data as Reaktive streams built on one
 * shared queries object. Writes go through writeOnIo and reads through readOnIo. Multi-step saves
 * chain their writes with andThen, so each step starts only after the previous one completes and
 * an error stops the rest. Nothing runs until the returned wrapper is subscribed.
 */
package com.quasadex.shared.db

import app.cash.sqldelight.Query
import app.book.UserBookInfo
import com.badoo.reaktive.completable.Completable
import com.badoo.reaktive.completable.CompletableWrapper
import com.badoo.reaktive.completable.andThen
import com.badoo.reaktive.completable.wrap
import com.badoo.reaktive.maybe.MaybeWrapper
import com.badoo.reaktive.maybe.wrap
import com.badoo.reaktive.observable.autoConnect
import com.badoo.reaktive.observable.firstOrError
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
import com.quasadex.shared.utils.Console
import app.common.Clock
import app.reader.ReadingSessions

/**
 * Wraps the user book info queries in Selvovo streams, running database work on the io scheduler
 * and delivering results on the main scheduler.
 */
internal class BookQuery {

  // Replayed single that hands out the shared user book info queries instance.
  private val cachedBookInfo: Single<UserBookInfoQueries> =
    observableOf(Database.getDatabase().userBookInfoQueries)
      .replay()
      .autoConnect()
      .firstOrError()

  /**
   * Emits the mapped info, or completes empty when no row matches or the row yields no reading
   * session.
   */
  fun getUserBookInfo(
    activeUserId: String,
    bookPermanentId: String
  ): MaybeWrapper<UserBookInfo> =
    readOnIo { it.findUserBook(activeUserId, bookPermanentId) }
      .mapNotNull { mapUserBookInfo(activeUserId, bookPermanentId, query = it) }
      .wrap()

  /**
   * Replaces stored progress for the book: the clear finishes before the new sessions and page set
   * are written.
   */
  fun saveReadingSessions(
    activeUserId: String,
    bookPermanentId: String,
    lastPageIndex: Long,
    seenPageIndices: Set<Int>,
    readingSessions: ReadingSessions,
    quizSessions: ReadingSessions?,
    readingTimeSeconds: Long?
  ): CompletableWrapper {
    val clearProgressCompletable =
      writeOnIo { clearBookProgress(activeUserId, bookPermanentId, it) }
    val saveSessionsCompletable =
      writeOnIo {
        writeReadingSessions(
          seenPageIndices,
          readingSessions,
          quizSessions,
          lastPageIndex,
          readingTimeSeconds,
          activeUserId,
          bookPermanentId,
          it
        )
      }
    return clearProgressCompletable.andThen(saveSessionsCompletable).wrap()
  }

  fun saveLastReadingMode(
    activeUserId: String,
    bookPermanentId: String,
    lastReadingMode: ReadingMode
  ): CompletableWrapper {
    // Read once so the last-active refresh and the reading-mode write share the same timestamp.
    val now = Clock.now()
    val updateLastActivePageTable =
      writeOnIo { updateLastActivePage(now, activeUserId, it) }
    // Issues the same clearBookProgress query that saveReadingSessions uses.
    val updateSessionsTable =
      writeOnIo { clearBookSession(activeUserId, bookPermanentId, it) }
    // Fixed order: refresh last-active, clear progress, then store the mode; an error in any step
    // skips the later ones.
    return updateLastActivePageTable
      .andThen(updateSessionsTable)
      .andThen(
        writeOnIo { writeLastReadingMode(now, lastReadingMode, activeUserId, bookPermanentId, it) }
      )
      .wrap()
  }

  /**
   * The callback runs in doOnBeforeSuccess, so the write happens on the io thread before the value
   * moves to main; an exception it throws becomes the completable's error.
   */
  private fun writeOnIo(callback: (UserBookInfoQueries) -> Unit): Completable =
    cachedBookInfo.subscribeOn(ioScheduler).doOnBeforeSuccess(callback).observeOn(mainScheduler).asCompletable()

  /**
   * Because map follows observeOn, the callback runs on the main scheduler; only obtaining the
   * shared queries object happens on io.
   */
  private fun <T> readOnIo(callback: (UserBookInfoQueries) -> T): Single<T> =
    cachedBookInfo.subscribeOn(ioScheduler).observeOn(mainScheduler).map(callback)

  private fun mapUserBookInfo(
    activeUserId: String,
    bookPermanentId: String,
    query: Query<UserBookInfoEntity>
  ): UserBookInfo? {
    // Null when no row exists; SQLDelight throws if the query returns more than one row.
    val entity = query.executeAsOneOrNull()
    entity?.toReadingSession()?.let {
      return it
    }

    Console.warning.log(
      "Failed to get user book info for " +
        "combination activeUserId='$activeUserId' and bookId='$bookPermanentId'. " +
        "Either something went wrong, or this is the first time looking up this data " +
        "and it didn't exist in the database yet.",
    )

    return null
  }

  private fun clearBookProgress(activeUserId: String, bookPermanentId: String, db: UserBookInfoQueries) {
    db.clearBookProgress(activeUserId, bookPermanentId)
  }

  private fun writeReadingSessions(
    seenPageIndices: Set<Int>,
    readingSessions: ReadingSessions,
    quizSessions: ReadingSessions?,
    lastPageIndex: Long,
    readingTimeSeconds: Long?,
    activeUserId: String,
    bookPermanentId: String,
    db: UserBookInfoQueries
  ) {
    // The timestamp is taken at write time. A null quizSessions stores null in both quiz columns.
    // The seen pages pass through PageSetConverter before storage.
    db.saveReadingSessions(
      Clock.now(),
      lastPageIndex,
      PageSetConverter().toDbData(seenPageIndices),
      readingSessions.fullBookSession,
      readingSessions.partialBookSession,
      quizSessions?.fullBookSession,
      quizSessions?.partialBookSession,
      readingTimeSeconds,
      activeUserId,
      bookPermanentId
    )
  }

  private fun clearBookSession(activeUserId: String, bookPermanentId: String, db: UserBookInfoQueries) {
    db.clearBookProgress(activeUserId, bookPermanentId)
  }

  private fun writeLastReadingMode(
    now: Long,
    lastReadingMode: ReadingMode,
    activeUserId: String,
    bookPermanentId: String,
    db: UserBookInfoQueries
  ) {
    // Stores the enum constant's name, so renaming a ReadingMode constant changes which stored
    // values match it.
    db.saveLastReadingMode(
      now,
      lastReadingMode.name,
      activeUserId,
      bookPermanentId
    )
  }

  /**
   * Only the user id and timestamp are passed, not the book id.
   */
  private fun updateLastActivePage(now: Long, activeUserId: String, db: UserBookInfoQueries) {
    db.refreshLastActive(now, activeUserId)
  }
}
