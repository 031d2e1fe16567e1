/*
 * Runs the SQL for the LocalBookEntity table through a SqlDriver: two row lookups, a per-book user
 * count, an upsert and two deletes. Each read returns a lazy Query whose inner class binds its
 * parameter and runs the SELECT only when executed, and which listens on the LocalBookEntity
 * table. Each write calls notifyQueries with that same table name after executing, so listening
 * queries are told to refresh. Rows are mapped by cursor position, so the table's column order
 * must match the mapper's parameter order.
 */
package com.quasadex.shared.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class LocalBookQueries(
  driver: SqlDriver
) : TransacterImpl(driver) {
  /**
   * Columns 0 to 8 are read with !!, so a NULL in any of them throws NullPointerException while
   * the row is mapped; only type and cover_stack may be null.
   */
  public fun <T : Any> getBooksForUser(userId: kotlin.String, mapper: (
    book_permanent_id: kotlin.String,
    user_id: kotlin.String,
    book_title: kotlin.String,
    levels: kotlin.String,
    cover: kotlin.String,
    cover_sizes: kotlin.String,
    epub_url: kotlin.String,
    cover_url: kotlin.String,
    features: kotlin.String,
    type: kotlin.String?,
    cover_stack: kotlin.String?,
  ) -> T): Query<T> = GetBooksForUserMapped(
    userId = userId,
    mapper = { cursor ->
      mapper(
        cursor.getString(0)!!,
        cursor.getString(1)!!,
        cursor.getString(2)!!,
        cursor.getString(3)!!,
        cursor.getString(4)!!,
        cursor.getString(5)!!,
        cursor.getString(6)!!,
        cursor.getString(7)!!,
        cursor.getString(8)!!,
        cursor.getString(9),
        cursor.getString(10)
      )
    }
  )

  /**
   * Overload that builds a LocalBookEntity from each row, passing the fields in the same
   * positional order.
   */
  public fun getBooksForUser(userId: kotlin.String): Query<LocalBookEntity> = getBooksForUser(userId) { book_permanent_id, user_id, book_title, levels, cover, cover_sizes, epub_url, cover_url, features, type, cover_stack ->
    LocalBookEntity(
      book_permanent_id,
      user_id,
      book_title,
      levels,
      cover,
      cover_sizes,
      epub_url,
      cover_url,
      features,
      type,
      cover_stack
    )
  }

  /**
   * COUNT(user_id) skips rows whose user_id is NULL; a book stored for two users gives 2, and an
   * unknown id gives 0.
   */
  public fun countUsersForBook(bookPermanentId: kotlin.String): Query<kotlin.Long> =
      CountUsersForBookQuery(bookPermanentId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Uses the same positional mapping as getBooksForUser but filters by book id, so it can yield
   * one row for each user who holds the book.
   */
  public fun <T : Any> getBookByPermanentId(bookPermanentId: kotlin.String, mapper: (
    book_permanent_id: kotlin.String,
    user_id: kotlin.String,
    book_title: kotlin.String,
    levels: kotlin.String,
    cover: kotlin.String,
    cover_sizes: kotlin.String,
    epub_url: kotlin.String,
    cover_url: kotlin.String,
    features: kotlin.String,
    type: kotlin.String?,
    cover_stack: kotlin.String?,
  ) -> T): Query<T> = GetBookByPermanentIdMapped(
    bookPermanentId = bookPermanentId,
    mapper = { cursor ->
      mapper(
        cursor.getString(0)!!,
        cursor.getString(1)!!,
        cursor.getString(2)!!,
        cursor.getString(3)!!,
        cursor.getString(4)!!,
        cursor.getString(5)!!,
        cursor.getString(6)!!,
        cursor.getString(7)!!,
        cursor.getString(8)!!,
        cursor.getString(9),
        cursor.getString(10)
      )
    }
  )

  public fun getBookByPermanentId(bookPermanentId: kotlin.String): Query<LocalBookEntity> = getBookByPermanentId(bookPermanentId) { book_permanent_id, user_id, book_title, levels, cover, cover_sizes, epub_url, cover_url, features, type, cover_stack ->
    LocalBookEntity(
      book_permanent_id,
      user_id,
      book_title,
      levels,
      cover,
      cover_sizes,
      epub_url,
      cover_url,
      features,
      type,
      cover_stack
    )
  }

  public fun insertBook(
    book_permanent_id: kotlin.String,
    user_id: kotlin.String,
    book_title: kotlin.String,
    levels: kotlin.String,
    cover: kotlin.String,
    cover_sizes: kotlin.String,
    cover_url: kotlin.String,
    epub_url: kotlin.String,
    features: kotlin.String,
    type: kotlin.String?,
    cover_stack: kotlin.String?,
  ) {
    // INSERT OR REPLACE deletes any row that conflicts on a unique or primary key and inserts the
    // new one, so inserting an existing book again overwrites all its columns.
    driver.execute(-1707030337, """
        |INSERT OR REPLACE INTO LocalBookEntity(book_permanent_id, user_id, book_title, levels, cover, cover_sizes, cover_url, epub_url, features, type, cover_stack)
        |VALUES (?, ?, ?,?, ?, ? ,?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          // Bind indexes follow the INSERT column list, where cover_url (6) comes before epub_url
          // (7), unlike this method's parameter order.
          bindString(0, book_permanent_id)
          bindString(1, user_id)
          bindString(2, book_title)
          bindString(3, levels)
          bindString(4, cover)
          bindString(5, cover_sizes)
          bindString(6, cover_url)
          bindString(7, epub_url)
          bindString(8, features)
          // A null type or cover_stack is bound as SQL NULL.
          bindString(9, type)
          bindString(10, cover_stack)
        }
    // Runs only after the write succeeds, so a failed execute leaves listeners of LocalBookEntity
    // unnotified.
    notifyQueries(-1707030337) { emit ->
      emit("LocalBookEntity")
    }
  }

  public fun deleteForUser(bookPermanentId: kotlin.String, userId: kotlin.String) {
    // Removes only this user's row; other users' rows for the same book stay.
    driver.execute(-961749466, """
        |DELETE FROM LocalBookEntity
        |WHERE book_permanent_id = ? AND user_id = ?
        """.trimMargin(), 2) {
          bindString(0, bookPermanentId)
          bindString(1, userId)
        }
    notifyQueries(-961749466) { emit ->
      emit("LocalBookEntity")
    }
  }

  public fun deleteAll() {
    // Takes no parameters, so no binder is passed; it clears the table for every user.
    driver.execute(-1751148196, """DELETE FROM LocalBookEntity""", 0)
    notifyQueries(-1751148196) { emit ->
      emit("LocalBookEntity")
    }
  }

  /**
   * The SELECT runs again on each execution, so the count reflects the table at that moment; the
   * listener methods subscribe to the same table name that the writes emit.
   */
  private inner class CountUsersForBookQuery<out T : Any>(
    private val bookPermanentId: kotlin.String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>):
        QueryResult<R> = driver.executeQuery(-921757766, """
    |SELECT COUNT(user_id)
    |FROM LocalBookEntity
    |WHERE book_permanent_id = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, bookPermanentId)
    }

    override fun addListener(listener: Query.Listener) {
      driver.addListener("LocalBookEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("LocalBookEntity", listener = listener)
    }

    /**
     * Serves as the query's display name and differs from the Kotlin method name
     * countUsersForBook.
     */
    override fun toString(): String = "LocalBook.sq:countUsersForBookId"
  }

  /**
   * Binds the book id as the single parameter and re-runs whenever LocalBookEntity is notified.
   */
  private inner class GetBookByPermanentIdMapped<out T : Any>(
    private val bookPermanentId: kotlin.String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>):
        QueryResult<R> = driver.executeQuery(-966756845, """
    |SELECT * FROM LocalBookEntity
    |WHERE book_permanent_id = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, bookPermanentId)
    }

    override fun addListener(listener: Query.Listener) {
      driver.addListener("LocalBookEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("LocalBookEntity", listener = listener)
    }

    override fun toString(): String = "LocalBook.sq:getForBookPermanentId"
  }

  /**
   * Binds the user id as the single parameter; returns every book row stored for that user, or an
   * empty list.
   */
  private inner class GetBooksForUserMapped<out T : Any>(
    private val userId: kotlin.String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>):
        QueryResult<R> = driver.executeQuery(630971027, """
    |SELECT * FROM LocalBookEntity
    |WHERE user_id = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, userId)
    }

    override fun addListener(listener: Query.Listener) {
      driver.addListener("LocalBookEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("LocalBookEntity", listener = listener)
    }

    override fun toString(): String = "LocalBook.sq:getForUserId"
  }
}
