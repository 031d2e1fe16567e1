/*
 * Runs SQL against the FavoriteBookEntity table through a SqlDriver: one select by user and three
 * writes (upsert, delete by book, user and type, delete by user). After executing, each write
 * emits the table name through notifyQueries, and the select registers its listeners under that
 * same name, so any write tells live queries on this table to re-read. Transactions come from the
 * inherited TransacterImpl.
 */
package com.quasadex.shared.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class FavoriteBookQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads columns by position 0 to 10 and forces the first ten non-null with !!, so a null in any
   * of them throws while mapping; only column 10 may be null. Nothing runs until the returned
   * Query is executed.
   */
  public fun <T : Any> selectByUserId(userId: String, mapper: (
    bookPermanentId: String,
    userId: String,
    bookTitle: String,
    levels: String,
    cover: String,
    coverSizes: String,
    epubUrl: String,
    coverUrl: String,
    features: String,
    type: String,
    coverStack: String?,
  ) -> T): Query<T> = GetForUserIdQuery(userId) { cursor ->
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
      cursor.getString(9)!!,
      cursor.getString(10)
    )
  }

  /**
   * Passes the eleven columns, in cursor order, straight into the FavoriteBookEntity constructor.
   */
  public fun selectByUserId(userId: String): Query<FavoriteBookEntity> = selectByUserId(userId)
      { book_permanent_id, user_id, book_title, levels, cover, cover_sizes, epub_url, cover_url, features,
          type, cover_stack ->
    FavoriteBookEntity(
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

  public fun insertFavoriteBook(
    book_permanent_id: String,
    user_id: String,
    book_title: String,
    levels: String,
    cover: String,
    cover_sizes: String,
    cover_url: String,
    epub_url: String,
    features: String,
    type: String,
    cover_stack: String?,
  ) {
    // INSERT OR REPLACE makes this an upsert, so a row clashing on a key replaces the old one
    // instead of failing. The bind indices follow the column list in the statement, so cover_url
    // is bound at 6 and epub_url at 7.
    driver.execute(1_143_633_088,
        """
    |INSERT OR REPLACE INTO FavoriteBookEntity(book_permanent_id, user_id, book_title, levels, cover, cover_sizes, cover_url, epub_url, features, type, cover_stack)
    |VALUES (?, ?, ?,?, ?, ? ,?, ?, ?, ?, ?)
    """.trimMargin(), 11) {
          bindString(0, book_permanent_id)
          bindString(1, user_id)
          bindString(2, book_title)
          bindString(3, levels)
          bindString(4, cover)
          bindString(5, cover_sizes)
          bindString(6, cover_url)
          bindString(7, epub_url)
          bindString(8, features)
          bindString(9, type)
          bindString(10, cover_stack)
        }
    // The emitted table name matches the name GetForUserIdQuery.addListener registers under, so
    // live queries on this table are told to re-read.
    notifyQueries(1_143_633_088) { emit ->
      emit("FavoriteBookEntity")
    }
  }

  public fun deleteByBookUserAndType(
    bookPermanentId: String,
    userId: String,
    type: String,
  ) {
    // A row is removed only when all three values match exactly, including the stored text of
    // type.
    driver.execute(-2_035_622_139,
        """
    |DELETE FROM FavoriteBookEntity
    |WHERE book_permanent_id = ? AND user_id = ? AND type = ?
    """.trimMargin(), 3) {
          bindString(0, bookPermanentId)
          bindString(1, userId)
          bindString(2, type)
        }
    notifyQueries(-2_035_622_139) { emit ->
      emit("FavoriteBookEntity")
    }
  }

  public fun deleteByUserId(userId: String) {
    driver.execute(1_170_286_601,
        """
    |DELETE FROM FavoriteBookEntity
    |WHERE user_id = ?
    """.trimMargin(), 1) {
          bindString(0, userId)
        }
    notifyQueries(1_170_286_601) { emit ->
      emit("FavoriteBookEntity")
    }
  }

  /**
   * Each execute call reruns the SELECT with the stored userId. Listeners are keyed by table, not
   * by user, so a write for any user notifies every such query.
   */
  private inner class GetForUserIdQuery<out T : Any>(
    public val userId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      this@FavoriteBookQueries.driver.addListener("FavoriteBookEntity",
          listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      this@FavoriteBookQueries.driver.removeListener("FavoriteBookEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = this@FavoriteBookQueries.driver.executeQuery(575_836_884,
        """SELECT * FROM FavoriteBookEntity
    |WHERE user_id = ?""".trimMargin(), mapper, 1) {
      bindString(0, userId)
    }

    override fun toString(): String = "FavoriteBook.sq:getForUserId"
  }
}
