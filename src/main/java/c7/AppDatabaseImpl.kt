/*
 * Defines the SQLite database for the shared code: one query object per table, all built over the
 * same driver, plus the schema object that creates or upgrades the tables. A fresh database goes
 * through create, which builds every table directly in its version 8 shape. An older database goes
 * through migrate instead. It applies numbered steps in ascending order and can stop between steps
 * so that caller callbacks run against a known intermediate schema. The GameInfoEntity layout
 * lives in one helper so that both paths build the same table.
 */
package c7

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.quasadex.shared.db.AppDatabase
import com.quasadex.shared.db.AssmtInfoQueries
import com.quasadex.shared.db.BookActivePagesQueries
import com.quasadex.shared.db.BookFeedbackQueries
import com.quasadex.shared.db.FavoriteBookQueries
import com.quasadex.shared.db.GameInfoQueries
import com.quasadex.shared.db.LocalBookQueries
import com.quasadex.shared.db.UserBookInfoQueries
import com.quasadex.shared.db.UserDataQueries

/**
 * Transactions come from TransacterImpl over the same driver the query objects use, so work done
 * through any of them can share one transaction.
 */
internal class AppDatabaseImpl(
  driver: SqlDriver
) : TransacterImpl(driver), AppDatabase {
  override val assmtInfoQueries: AssmtInfoQueries = AssmtInfoQueries(driver)

  override val bookActivePagesQueries: BookActivePagesQueries = BookActivePagesQueries(driver)

  override val bookFeedbackQueries: BookFeedbackQueries = BookFeedbackQueries(driver)

  override val favoriteBookQueries: FavoriteBookQueries = FavoriteBookQueries(driver)

  override val gameUploadQueries: GameInfoQueries = GameInfoQueries(driver)

  override val localBookQueries: LocalBookQueries = LocalBookQueries(driver)

  override val userBookInfoQueries: UserBookInfoQueries = UserBookInfoQueries(driver)

  override val userQueries: UserDataQueries = UserDataQueries(driver)

  /**
   * The schema is a singleton with no state of its own; every method receives the driver it works
   * on.
   */
  object AppSchema : SqlSchema<QueryResult.Value<Unit>> {
    // This number must equal the highest step in migrateSchema, whose last block upgrades from 7
    // to 8; raising it without adding a block would record a new version while running no
    // statements.
    override val version: Long
      get() = 8

    // Builds the latest layout in one pass, so a fresh install never runs the migration steps.
    // Each statement uses IF NOT EXISTS, so calling this on a database that already has a table
    // leaves that table untouched. The trailing 0 is the count of bound parameters, and the null
    // identifier means the statement is not cached.
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Keyed by assessment and user together. Every column after type has a default, so inserts
      // may omit them.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS AssmtInfoEntity (
          |    assmt_id TEXT NOT NULL,
          |    user_id TEXT NOT NULL,
          |    type TEXT NOT NULL,
          |    -- Added v5
          |    completed_timestamp TEXT NOT NULL DEFAULT "",
          |    screenWidth INTEGER NOT NULL DEFAULT -1,
          |    screenHeight INTEGER NOT NULL DEFAULT -1,
          |    fontSizeCm REAL NOT NULL DEFAULT -1,
          |    theme TEXT NOT NULL DEFAULT "",
          |    platform TEXT NOT NULL DEFAULT "",
          |    -- Local values starting here
          |    upload_url TEXT NOT NULL DEFAULT "",
          |    upload_url_generation_timestamp INTEGER NOT NULL DEFAULT -1,
          |    upload_url_expire_seconds INTEGER NOT NULL DEFAULT -1,
          |    file_path TEXT NOT NULL DEFAULT "",
          |    upload_state TEXT NOT NULL DEFAULT "",
          |    PRIMARY KEY(assmt_id, user_id)
          |)
          """.trimMargin(), 0)
      // The autoincrement id is the only key, so the same user, book and session can have many
      // rows.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS BookActivePages (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    user_id TEXT NOT NULL,
          |    book_id TEXT NOT NULL,
          |    date TEXT NOT NULL,
          |    full_session_id TEXT NOT NULL,
          |    partial_session_id TEXT NOT NULL,
          |    page_number INTEGER NOT NULL DEFAULT 0,
          |    position_percentage INTEGER NOT NULL DEFAULT 0,
          |    reading_time_seconds INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // Keyed by partial_session_id alone, so a second row for the same partial session replaces
      // or conflicts with the first regardless of user_id.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS BookFeedbackEntity (
          |    user_id TEXT NOT NULL,
          |    partial_session_id TEXT NOT NULL,
          |    comment TEXT NOT NULL,
          |    value INTEGER NOT NULL DEFAULT 0,
          |    PRIMARY KEY(partial_session_id)
          |)
          """.trimMargin(), 0)
      // The key includes type, so one book can be a favorite once per type for the same user. This
      // must stay identical to FavoriteBookEntity_new in the step to version 8.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS FavoriteBookEntity (
          |    book_permanent_id TEXT NOT NULL,
          |    user_id TEXT NOT NULL,
          |    book_title TEXT NOT NULL,
          |    levels TEXT NOT NULL,
          |    cover TEXT NOT NULL,
          |    cover_sizes TEXT NOT NULL,
          |    epub_url TEXT NOT NULL,
          |    cover_url TEXT NOT NULL,
          |    features TEXT NOT NULL,
          |    type TEXT NOT NULL DEFAULT 'BOOK_VARIANT',
          |    cover_stack TEXT DEFAULT NULL,
          |    PRIMARY KEY(book_permanent_id, user_id, type)
          |)
          """.trimMargin(), 0)
      // The table is made by a shared helper so that a fresh install and an upgraded database end
      // with the same columns.
      createGameInfoEntity(driver)
      // Unlike the favorites table, type is nullable here and is not part of the key, so one row
      // per book and user.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS LocalBookEntity (
          |    book_permanent_id TEXT NOT NULL,
          |    user_id TEXT NOT NULL,
          |    book_title TEXT NOT NULL,
          |    levels TEXT NOT NULL,
          |    cover TEXT NOT NULL,
          |    cover_sizes TEXT NOT NULL,
          |    epub_url TEXT NOT NULL,
          |    cover_url TEXT NOT NULL,
          |    features TEXT NOT NULL,
          |    type TEXT DEFAULT NULL,
          |    cover_stack TEXT DEFAULT NULL,
          |    PRIMARY KEY(book_permanent_id, user_id)
          |)
          """.trimMargin(), 0)
      // seen_page_indices is stored as text that defaults to an empty list literal; the session
      // columns and reading_time_seconds may be null.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS UserBookInfoEntity (
          |    user_id TEXT NOT NULL,
          |    book_id TEXT NOT NULL,
          |    last_open_timestamp INTEGER NOT NULL DEFAULT 0,
          |    last_reading_mode TEXT,
          |    last_page_index INTEGER NOT NULL DEFAULT 0,
          |    seen_page_indices TEXT NOT NULL DEFAULT "[]",
          |    full_session_id TEXT,
          |    partial_session_id TEXT,
          |    quiz_full_session_id TEXT,
          |    quiz_partial_session_id TEXT,
          |    reading_time_seconds INTEGER,
          |    PRIMARY KEY(user_id, book_id)
          |)
          """.trimMargin(), 0)
      // The last three columns are nullable because the later steps add them with ALTER TABLE to
      // rows that already exist.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS UserDataEntity (
          |    id TEXT NOT NULL,
          |    avatar TEXT NOT NULL,
          |    login_provider TEXT,
          |    token TEXT NOT NULL,
          |    consumer_data TEXT,
          |    identifier TEXT,
          |    do_not_track INTEGER DEFAULT NULL,
          |    special_offer INTEGER DEFAULT NULL,
          |    nickname TEXT NOT NULL,
          |    year_of_birth INTEGER NOT NULL DEFAULT 0,
          |    age INTEGER NOT NULL DEFAULT 99,
          |    interests TEXT NOT NULL,
          |    type TEXT NOT NULL,
          |    role TEXT NOT NULL,
          |    flags TEXT DEFAULT NULL,
          |    teacher_subscription TEXT DEFAULT NULL,
          |    post_connect_action TEXT DEFAULT NULL,
          |    PRIMARY KEY(id)
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // The games table, made by create and by the step to version 8.
    private fun createGameInfoEntity(driver: SqlDriver) {
      // IF NOT EXISTS lets the step to version 8 call this safely on a database where the table is
      // already present.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS GameInfoEntity (
          |    game_assigned_id TEXT NOT NULL,
          |    game_id TEXT NOT NULL,
          |    user_id TEXT NOT NULL,
          |    type TEXT NOT NULL,
          |    sentence TEXT NOT NULL DEFAULT "",
          |    visible_from_time TEXT NOT NULL DEFAULT "",
          |    visible_to_time TEXT NOT NULL DEFAULT "",
          |    -- Local values starting here
          |    file_path TEXT NOT NULL DEFAULT "",
          |    tries_count INTEGER NOT NULL DEFAULT 0,
          |    upload_state TEXT NOT NULL DEFAULT "",
          |    time_spent_sec INTEGER NOT NULL DEFAULT 0,
          |    timestamp_completed TEXT NOT NULL DEFAULT "",
          |    PRIMARY KEY(game_assigned_id, user_id)
          |)
          """.trimMargin(), 0)
    }

    // Callbacks are kept only if afterVersion lies in [oldVersion, newVersion). They are sorted,
    // and each runs right after the schema reaches afterVersion + 1. Example: old 3, new 8,
    // callbacks at 2 and 5. The callback at 2 is dropped. For 5, migrateSchema(3, 6) runs the
    // steps from 4 and 5, then the callback runs and lastVersion becomes 6. Finally
    // migrateSchema(6, 8) runs the steps from 6 and 7.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion
    ): QueryResult.Value<Unit> {
      var lastVersion = oldVersion

      // Two callbacks with the same afterVersion both run; the second call becomes
      // migrateSchema(6, 6) in the example, which matches no block and so changes nothing.
      callbacks
          .filter { it.afterVersion in oldVersion until newVersion }
          .sortedWith(compareBy { it.afterVersion })
          .forEach { callback ->
            migrateSchema(driver, lastVersion, callback.afterVersion + 1)
            // The callback sees the schema at exactly afterVersion + 1, so it can rely on every
            // column added up to that version.
            callback.block.invoke(driver)
            lastVersion = callback.afterVersion + 1
          }

      // This finishes the range when there are no callbacks or the last one stopped below
      // newVersion.
      if (lastVersion < newVersion) {
        migrateSchema(driver, lastVersion, newVersion)
      }

      return QueryResult.Unit
    }

    // Each block applies the step from version k to k + 1 when oldVersion <= k < newVersion, and
    // blocks run in ascending k. A range that only crosses 3 to 4 executes no statements.
    private fun migrateSchema(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long
    ): QueryResult<Unit> {
      // ALTER TABLE ADD COLUMN is not idempotent; SQLite rejects it if the column already exists,
      // so this step must not rerun on an upgraded table.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, "ALTER TABLE UserBookInfoEntity ADD COLUMN quiz_full_session_id TEXT",
            0)

        driver.execute(null,
            "ALTER TABLE UserBookInfoEntity ADD COLUMN quiz_partial_session_id TEXT", 0)
      }

      // The four tables are created here in their older shape, and the steps from 5, 6 and 7 later
      // add the missing columns. Because of IF NOT EXISTS, a table that already exists keeps its
      // current layout.
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS BookActivePages (
            |    id INTEGER PRIMARY KEY AUTOINCREMENT,
            |    user_id TEXT NOT NULL,
            |    book_id TEXT NOT NULL,
            |    date TEXT NOT NULL,
            |    full_session_id TEXT NOT NULL,
            |    partial_session_id TEXT NOT NULL,
            |    page_number INTEGER NOT NULL DEFAULT 0,
            |    position_percentage INTEGER NOT NULL DEFAULT 0,
            |    reading_time_seconds INTEGER NOT NULL DEFAULT 0
            |)
            """.trimMargin(), 0)

        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS BookFeedbackEntity (
            |    user_id TEXT NOT NULL,
            |    partial_session_id TEXT NOT NULL,
            |    comment TEXT NOT NULL,
            |    value INTEGER NOT NULL DEFAULT 0,
            |    PRIMARY KEY(partial_session_id)
            |)
            """.trimMargin(), 0)

        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS FavoriteBookEntity (
            |    book_permanent_id TEXT NOT NULL,
            |    user_id TEXT NOT NULL,
            |    book_title TEXT NOT NULL,
            |    levels TEXT NOT NULL,
            |    cover TEXT NOT NULL,
            |    cover_sizes TEXT NOT NULL,
            |    epub_url TEXT NOT NULL,
            |    cover_url TEXT NOT NULL,
            |    features TEXT NOT NULL,
            |    PRIMARY KEY(book_permanent_id, user_id)
            |)
            """.trimMargin(), 0)

        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS LocalBookEntity (
            |    book_permanent_id TEXT NOT NULL,
            |    user_id TEXT NOT NULL,
            |    book_title TEXT NOT NULL,
            |    levels TEXT NOT NULL,
            |    cover TEXT NOT NULL,
            |    cover_sizes TEXT NOT NULL,
            |    epub_url TEXT NOT NULL,
            |    cover_url TEXT NOT NULL,
            |    features TEXT NOT NULL,
            |    PRIMARY KEY(book_permanent_id, user_id)
            |)
            """.trimMargin(), 0)

        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS UserDataEntity (
            |    id TEXT NOT NULL,
            |    avatar TEXT NOT NULL,
            |    login_provider TEXT,
            |    token TEXT NOT NULL,
            |    consumer_data TEXT,
            |    identifier TEXT,
            |    do_not_track INTEGER DEFAULT NULL,
            |    special_offer INTEGER DEFAULT NULL,
            |    nickname TEXT NOT NULL,
            |    year_of_birth INTEGER NOT NULL DEFAULT 0,
            |    age INTEGER NOT NULL DEFAULT 99,
            |    interests TEXT NOT NULL,
            |    type TEXT NOT NULL,
            |    role TEXT NOT NULL,
            |    PRIMARY KEY(id)
            |)
            """.trimMargin(), 0)
      }

      // The assessments table is created in the same shape create uses, so no later step alters
      // it.
      if (oldVersion <= 4 && newVersion > 4) {
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS AssmtInfoEntity (
            |    assmt_id TEXT NOT NULL,
            |    user_id TEXT NOT NULL,
            |    type TEXT NOT NULL,
            |    -- Added v5
            |    completed_timestamp TEXT NOT NULL DEFAULT "",
            |    screenWidth INTEGER NOT NULL DEFAULT -1,
            |    screenHeight INTEGER NOT NULL DEFAULT -1,
            |    fontSizeCm REAL NOT NULL DEFAULT -1,
            |    theme TEXT NOT NULL DEFAULT "",
            |    platform TEXT NOT NULL DEFAULT "",
            |    -- Local values starting here
            |    upload_url TEXT NOT NULL DEFAULT "",
            |    upload_url_generation_timestamp INTEGER NOT NULL DEFAULT -1,
            |    upload_url_expire_seconds INTEGER NOT NULL DEFAULT -1,
            |    file_path TEXT NOT NULL DEFAULT "",
            |    upload_state TEXT NOT NULL DEFAULT "",
            |    PRIMARY KEY(assmt_id, user_id)
            |)
            """.trimMargin(), 0)
      }

      // The new column is nullable with a NULL default, so existing user rows get NULL.
      if (oldVersion <= 5 && newVersion > 5) {
        driver.execute(null, "ALTER TABLE UserDataEntity ADD COLUMN flags TEXT DEFAULT NULL", 0)
      }

      // Both columns default to NULL, matching the layout create builds.
      if (oldVersion <= 6 && newVersion > 6) {
        driver.execute(null, "ALTER TABLE UserDataEntity ADD COLUMN teacher_subscription TEXT DEFAULT NULL",
            0)

        driver.execute(null, "ALTER TABLE UserDataEntity ADD COLUMN post_connect_action TEXT DEFAULT NULL",
            0)
      }

      // Order matters here: type and cover_stack must exist on FavoriteBookEntity before the copy
      // below selects them. The 'BOOK_VARIANT' default fills type in existing rows, so they
      // satisfy NOT NULL in the rebuilt table.
      if (oldVersion <= 7 && newVersion > 7) {
        driver.execute(null, "ALTER TABLE LocalBookEntity ADD COLUMN type TEXT DEFAULT NULL", 0)
        driver.execute(null, "ALTER TABLE LocalBookEntity ADD COLUMN cover_stack TEXT DEFAULT NULL",
            0)

        driver.execute(null,
            "ALTER TABLE FavoriteBookEntity ADD COLUMN type TEXT DEFAULT 'BOOK_VARIANT'", 0)

        driver.execute(null,
            "ALTER TABLE FavoriteBookEntity ADD COLUMN cover_stack TEXT DEFAULT NULL", 0)

        // This adds the games table for databases that predate it.
        createGameInfoEntity(driver)

        // Recreate the table so that type becomes part of the primary key
        driver.execute(null, """
            |CREATE TABLE FavoriteBookEntity_new (
            |    book_permanent_id TEXT NOT NULL,
            |    user_id TEXT NOT NULL,
            |    book_title TEXT NOT NULL,
            |    levels TEXT NOT NULL,
            |    cover TEXT NOT NULL,
            |    cover_sizes TEXT NOT NULL,
            |    epub_url TEXT NOT NULL,
            |    cover_url TEXT NOT NULL,
            |    features TEXT NOT NULL,
            |    type TEXT NOT NULL DEFAULT 'BOOK_VARIANT',
            |    cover_stack TEXT DEFAULT NULL,
            |    PRIMARY KEY(book_permanent_id, user_id, type)
            |)
            """.trimMargin(), 0)

        // The INSERT has no column list, so the SELECT list must follow the new table's column
        // order. Rows unique under the old key (book, user) stay unique under the wider key that
        // adds type.
        driver.execute(null, """
            |INSERT INTO FavoriteBookEntity_new
            |SELECT book_permanent_id, user_id, book_title, levels, cover, cover_sizes, epub_url, cover_url, features, type, cover_stack
            |FROM FavoriteBookEntity
            """.trimMargin(), 0)

        // The new table is created without IF NOT EXISTS, so a leftover FavoriteBookEntity_new
        // would make this step fail before reaching the drop.
        driver.execute(null, "DROP TABLE FavoriteBookEntity", 0)
        // The rename gives the table back its old name, so queries written against
        // FavoriteBookEntity keep working.
        driver.execute(null, "ALTER TABLE FavoriteBookEntity_new RENAME TO FavoriteBookEntity", 0)
      }

      return QueryResult.Unit
    }
  }
}
