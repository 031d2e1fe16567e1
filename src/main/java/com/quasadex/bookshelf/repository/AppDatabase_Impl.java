/*
 * Defines the concrete schema for AppDatabase and gives the superclass the objects it needs to
 * open and check the database. Method h builds a callback object whose hooks do four jobs: they
 * issue CREATE TABLE statements for twelve tables plus room_master_table, drop those twelve
 * tables, forward events to every entry of the inherited list h, and compare each table's expected
 * column layout with the layout read from the database. Method h then hands that callback to the
 * factory held in the incoming config. The class also lists the same twelve table names for g,
 * maps six DAO interfaces to their converter lists, and reports no auto-migrations. Three DAO
 * instances are created lazily, with a lock on this object. The callback reads and writes the
 * inherited fields h and a, so its behaviour depends on state owned by AppDatabase.
 */
package com.quasadex.bookshelf.repository;

import androidx.room.o0_2;
import androidx.room.t_2;
import com.quasadex.bookshelf.quiz.repository.QuizStatDao;
import com.quasadex.bookshelf.quiz.repository.QuizStatDao_Impl;
import stats.StatsCollectorEventDao;
import stats.StatsCollectorEventDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every abstract hook of AppDatabase is filled in here. The only instance state of its own is the
 * three cached DAO fields; everything else the callbacks touch is inherited.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Stays null until the first gridItemDao call and is then reused. It is volatile so that a
   * thread reading a non-null value without taking the lock also sees a fully constructed object,
   * which the double-checked locking below depends on.
   */
  private volatile GridItemDao _gridItemDao;

  /**
   * Cached the same way as _gridItemDao, and filled only by pendingActionDao.
   */
  private volatile PendingActionDao _pendingActionDao;

  /**
   * Cached the same way as _gridItemDao, and filled only by quizDao.
   */
  private volatile QuizDao _quizDao;

  /**
   * Builds the callback first because the builder chain at the end needs it as an argument. The
   * result comes from config.a rather than being constructed here, so this method fixes only what
   * goes into the configuration.
   */
  @Override
  protected x1.h_2 h(final androidx.room.m_2 config) {
    // The anonymous subclass carries all schema knowledge. The first trailing string is the same
    // literal written into room_master_table in method a, so the two copies must be changed
    // together.
    final o0_2 _openCallback = new o0_2(config, new o0_2.a_2(31) {
      // Creates every table and stores the schema identity hash
      @Override
      public void a(final x1.g_2 db) {
        // Thirty-six columns, keyed by book_id. quizId is the only column that may be NULL and has
        // a default; every entry in the GridItem column map in g mirrors these flags, so any
        // change here needs the same change there.
        db.h("CREATE TABLE IF NOT EXISTS `GridItem` (`book_id` TEXT NOT NULL, `reference` INTEGER NOT NULL, `url_cover` TEXT NOT NULL, `cover_sizes` TEXT NOT NULL, `language` TEXT NOT NULL, `title` TEXT NOT NULL, `description_long` TEXT NOT NULL, `description_short` TEXT NOT NULL, `genre` TEXT NOT NULL, `book_level` TEXT NOT NULL, `lix_score` INTEGER NOT NULL, `book_format` TEXT NOT NULL, `publisher` TEXT NOT NULL, `contract_partner` TEXT NOT NULL, `contract_name` TEXT NOT NULL, `age` INTEGER NOT NULL, `ageGroup` TEXT NOT NULL, `categories` TEXT NOT NULL, `keywords` TEXT NOT NULL, `isbn` TEXT NOT NULL, `author` TEXT NOT NULL, `illustrator` TEXT NOT NULL, `narrator` TEXT NOT NULL, `type` TEXT NOT NULL, `word_count` INTEGER NOT NULL, `copyright` TEXT NOT NULL, `priority` INTEGER NOT NULL, `created_at` TEXT NOT NULL, `url_zip_file` TEXT NOT NULL, `epub_url` TEXT NOT NULL, `download_size` INTEGER NOT NULL, `format_version` TEXT NOT NULL, `duration` INTEGER NOT NULL, `features` TEXT NOT NULL, `locked` INTEGER NOT NULL, `quizId` TEXT DEFAULT NULL, PRIMARY KEY(`book_id`))");
        // The key is type alone, so the table holds at most one row for each type value.
        db.h("CREATE TABLE IF NOT EXISTS `PendingAction` (`type` TEXT NOT NULL, `properties` TEXT NOT NULL, `expiration_timestamp` INTEGER NOT NULL, `handled` INTEGER NOT NULL, PRIMARY KEY(`type`))");
        // The composite key allows one row per user_id and book_isbn pair; a second insert for the
        // same pair collides with the first.
        db.h("CREATE TABLE IF NOT EXISTS `ReadingStats` (`user_id` TEXT NOT NULL, `book_isbn` TEXT NOT NULL, `completed_count` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `book_isbn`))");
        db.h("CREATE TABLE IF NOT EXISTS `StatsCollectorEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `user_year_of_birth` INTEGER NOT NULL, `user_country_code` TEXT NOT NULL, `event_type` TEXT NOT NULL, `event_properties` TEXT NOT NULL, `timestamp_ms` INTEGER NOT NULL)");
        // Four columns here are nullable: last_reading_mode, full_session_id, partial_session_id
        // and reading_time_seconds. The check in g marks exactly these four as not required.
        db.h("CREATE TABLE IF NOT EXISTS `UserBookInfo` (`user_id` TEXT NOT NULL, `book_id` TEXT NOT NULL, `last_open_timestamp` INTEGER NOT NULL, `last_reading_mode` TEXT, `last_page_index` INTEGER NOT NULL, `last_position_ms` INTEGER NOT NULL, `seen_page_indices` TEXT NOT NULL, `full_session_id` TEXT, `partial_session_id` TEXT, `reading_time_seconds` INTEGER, PRIMARY KEY(`user_id`, `book_id`))");
        // book_id and group_id are the only nullable columns, so a quiz row can exist without
        // either link.
        db.h("CREATE TABLE IF NOT EXISTS `QuizMetadata` (`id` TEXT NOT NULL, `age` INTEGER NOT NULL, `book_id` TEXT, `description` TEXT NOT NULL, `group_id` TEXT, `illustration_accent_color` TEXT NOT NULL, `illustration` TEXT NOT NULL, `language` TEXT NOT NULL, `pass_percentage` INTEGER NOT NULL, `questions_count` INTEGER NOT NULL, `title` TEXT NOT NULL, `total_points` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // quiz_id carries no FOREIGN KEY clause, so questions are tied to a quiz by value only,
        // and nothing in the schema stops orphaned rows.
        db.h("CREATE TABLE IF NOT EXISTS `QuizQuestion` (`id` TEXT NOT NULL, `quiz_id` TEXT NOT NULL, `question_text` TEXT NOT NULL, `sequence_num` INTEGER NOT NULL, `total_points` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // As with QuizQuestion, question_id is a plain column with no declared constraint pointing
        // at QuizQuestion.
        db.h("CREATE TABLE IF NOT EXISTS `QuizAnswer` (`id` TEXT NOT NULL, `question_id` TEXT NOT NULL, `points` INTEGER NOT NULL, `answer_text` TEXT NOT NULL, `sequence_num` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // quiz_id is not part of the key, so a given variant_key and url pair can be stored only
        // once, whatever quiz it belongs to.
        db.h("CREATE TABLE IF NOT EXISTS `QuizIllustrationVariant` (`quiz_id` TEXT NOT NULL, `variant_key` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`variant_key`, `url`))");
        // The key columns come after the data columns in the statement. The key order is still
        // profile_id then quiz_id, and g records it as positions 1 and 2.
        db.h("CREATE TABLE IF NOT EXISTS `QuizStat` (`best_score` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `profile_id` TEXT NOT NULL, `quiz_id` TEXT NOT NULL, `reported_to_internal_service` INTEGER NOT NULL, PRIMARY KEY(`profile_id`, `quiz_id`))");
        // book_ids is a single nullable TEXT column, so a group's members are held as one stored
        // value. Membership is also held row by row in GridItemGroupCrossRef.
        db.h("CREATE TABLE IF NOT EXISTS `BookGroup` (`group_id` INTEGER NOT NULL, `group_type` TEXT, `book_ids` TEXT, PRIMARY KEY(`group_id`))");
        // The composite key stops the same book and group pair from being stored twice.
        db.h("CREATE TABLE IF NOT EXISTS `GridItemGroupCrossRef` (`book_id` TEXT NOT NULL, `group_id` INTEGER NOT NULL, PRIMARY KEY(`book_id`, `group_id`))");
        // This table is created here but is never dropped in b and is not listed for g. It
        // therefore survives a drop and recreate cycle.
        db.h("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id with INSERT OR REPLACE means that running this again rewrites the single
        // row instead of adding a second one.
        db.h("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'de2566c40ce8910da6e70daf4cc51e85')");
      }

      // Drops exactly the twelve tables that a creates, and in the same order. room_master_table
      // is left in place; when a runs again, its IF NOT EXISTS skips that table and the INSERT OR
      // REPLACE overwrites the stored row.
      @Override
      public void b(final x1.g_2 db) {
        db.h("DROP TABLE IF EXISTS `GridItem`");
        db.h("DROP TABLE IF EXISTS `PendingAction`");
        db.h("DROP TABLE IF EXISTS `ReadingStats`");
        db.h("DROP TABLE IF EXISTS `StatsCollectorEvent`");
        db.h("DROP TABLE IF EXISTS `UserBookInfo`");
        db.h("DROP TABLE IF EXISTS `QuizMetadata`");
        db.h("DROP TABLE IF EXISTS `QuizQuestion`");
        db.h("DROP TABLE IF EXISTS `QuizAnswer`");
        db.h("DROP TABLE IF EXISTS `QuizIllustrationVariant`");
        db.h("DROP TABLE IF EXISTS `QuizStat`");
        db.h("DROP TABLE IF EXISTS `BookGroup`");
        db.h("DROP TABLE IF EXISTS `GridItemGroupCrossRef`");
        // The inherited list may be null, and then no forwarding happens. The size is read once
        // before the loop, so entries added during the loop are not visited.
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      // Does no work of its own and only forwards the event, calling each list entry's a in index
      // order.
      @Override
      protected void c(final x1.g_2 db) {
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      // Field a is assigned before v runs and before any list entry is called. Anything that reads
      // a during those calls therefore already sees this db.
      @Override
      public void d(final x1.g_2 db) {
        AppDatabase_Impl.this.a = db;
        AppDatabase_Impl.this.v(db);
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      // Intentionally empty: this hook takes no action for this schema.
      @Override
      public void e(final x1.g_2 db) {
      }

      // Passes db to w1.c_2.a unchanged, with nothing before or after it.
      @Override
      public void f(final x1.g_2 db) {
        w1.c_2.a(db);
      }

      // Compares each expected table layout with the one found on disk
      @Override
      protected o0_2.b_2 g(final x1.g_2 db) {
        // Capacity 36 matches the 36 columns in the CREATE statement. In each entry, the boolean
        // is true exactly where the SQL says NOT NULL. The integer gives the column's place in the
        // primary key (1, 2 and so on), or 0 if the column is outside the key. The fifth argument
        // holds the declared default.
        final HashMap<String, w1.g_2.a_2> _columnsGridItem = new HashMap<String, w1.g_2.a_2>(36);
        // Position 1 mirrors PRIMARY KEY(`book_id`), the only key column of GridItem.
        _columnsGridItem.put("book_id", new w1.g_2.a_2("book_id", "TEXT", true, 1, null, 1));
        _columnsGridItem.put("reference", new w1.g_2.a_2("reference", "INTEGER", true, 0, null, 1));
        _columnsGridItem.put("url_cover", new w1.g_2.a_2("url_cover", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("cover_sizes", new w1.g_2.a_2("cover_sizes", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("language", new w1.g_2.a_2("language", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("title", new w1.g_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("description_long", new w1.g_2.a_2("description_long", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("description_short", new w1.g_2.a_2("description_short", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("genre", new w1.g_2.a_2("genre", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("book_level", new w1.g_2.a_2("book_level", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("lix_score", new w1.g_2.a_2("lix_score", "INTEGER", true, 0, null, 1));
        _columnsGridItem.put("book_format", new w1.g_2.a_2("book_format", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("publisher", new w1.g_2.a_2("publisher", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("contract_partner", new w1.g_2.a_2("contract_partner", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("contract_name", new w1.g_2.a_2("contract_name", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("age", new w1.g_2.a_2("age", "INTEGER", true, 0, null, 1));
        _columnsGridItem.put("ageGroup", new w1.g_2.a_2("ageGroup", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("categories", new w1.g_2.a_2("categories", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("keywords", new w1.g_2.a_2("keywords", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("isbn", new w1.g_2.a_2("isbn", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("author", new w1.g_2.a_2("author", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("illustrator", new w1.g_2.a_2("illustrator", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("narrator", new w1.g_2.a_2("narrator", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("type", new w1.g_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("word_count", new w1.g_2.a_2("word_count", "INTEGER", true, 0, null, 1));
        _columnsGridItem.put("copyright", new w1.g_2.a_2("copyright", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("priority", new w1.g_2.a_2("priority", "INTEGER", true, 0, null, 1));
        _columnsGridItem.put("created_at", new w1.g_2.a_2("created_at", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("url_zip_file", new w1.g_2.a_2("url_zip_file", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("epub_url", new w1.g_2.a_2("epub_url", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("download_size", new w1.g_2.a_2("download_size", "INTEGER", true, 0, null, 1));
        _columnsGridItem.put("format_version", new w1.g_2.a_2("format_version", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("duration", new w1.g_2.a_2("duration", "INTEGER", true, 0, null, 1));
        _columnsGridItem.put("features", new w1.g_2.a_2("features", "TEXT", true, 0, null, 1));
        _columnsGridItem.put("locked", new w1.g_2.a_2("locked", "INTEGER", true, 0, null, 1));
        // The false flag and the "NULL" default mirror `quizId` TEXT DEFAULT NULL. It is the only
        // entry in this map that is not required and the only one with a default.
        _columnsGridItem.put("quizId", new w1.g_2.a_2("quizId", "TEXT", false, 0, "NULL", 1));
        // Both sets start empty with capacity 0 because the CREATE statement declares no foreign
        // keys or indices. Adding either to the SQL means adding matching entries here.
        final HashSet<w1.g_2.b_2> _foreignKeysGridItem = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesGridItem = new HashSet<w1.g_2.d_2>(0);
        // The expected description combines the table name with the column map and the two empty
        // sets. It is then compared as a whole against what w1.g_2.a returns for the same name.
        final w1.g_2 _infoGridItem = new w1.g_2("GridItem", _columnsGridItem, _foreignKeysGridItem, _indicesGridItem);
        final w1.g_2 _existingGridItem = w1.g_2.a(db, "GridItem");
        // The first table that differs ends the method, so the tables after it are never compared.
        // The failure therefore names only one table even if several differ.
        if (!_infoGridItem.equals(_existingGridItem)) {
          // The message gives the table name, the model class in parentheses, and then the
          // expected and found layouts as text, which lets the two be compared side by side.
          return new o0_2.b_2(false, "GridItem(com.quasadex.bookshelf.models.GridItem).\n"
                  + " Expected:\n" + _infoGridItem + "\n"
                  + " Found:\n" + _existingGridItem);
        }
        // Only type has key position 1, matching PRIMARY KEY(`type`), and all four columns are
        // required.
        final HashMap<String, w1.g_2.a_2> _columnsPendingAction = new HashMap<String, w1.g_2.a_2>(4);
        _columnsPendingAction.put("type", new w1.g_2.a_2("type", "TEXT", true, 1, null, 1));
        _columnsPendingAction.put("properties", new w1.g_2.a_2("properties", "TEXT", true, 0, null, 1));
        _columnsPendingAction.put("expiration_timestamp", new w1.g_2.a_2("expiration_timestamp", "INTEGER", true, 0, null, 1));
        _columnsPendingAction.put("handled", new w1.g_2.a_2("handled", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysPendingAction = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesPendingAction = new HashSet<w1.g_2.d_2>(0);
        final w1.g_2 _infoPendingAction = new w1.g_2("PendingAction", _columnsPendingAction, _foreignKeysPendingAction, _indicesPendingAction);
        final w1.g_2 _existingPendingAction = w1.g_2.a(db, "PendingAction");
        if (!_infoPendingAction.equals(_existingPendingAction)) {
          return new o0_2.b_2(false, "PendingAction(com.quasadex.bookshelf.pendingaction.PendingAction).\n"
                  + " Expected:\n" + _infoPendingAction + "\n"
                  + " Found:\n" + _existingPendingAction);
        }
        // Key positions follow PRIMARY KEY(`user_id`, `book_isbn`): user_id gets 1, book_isbn gets
        // 2, and completed_count gets 0.
        final HashMap<String, w1.g_2.a_2> _columnsReadingStats = new HashMap<String, w1.g_2.a_2>(3);
        _columnsReadingStats.put("user_id", new w1.g_2.a_2("user_id", "TEXT", true, 1, null, 1));
        _columnsReadingStats.put("book_isbn", new w1.g_2.a_2("book_isbn", "TEXT", true, 2, null, 1));
        _columnsReadingStats.put("completed_count", new w1.g_2.a_2("completed_count", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysReadingStats = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesReadingStats = new HashSet<w1.g_2.d_2>(0);
        final w1.g_2 _infoReadingStats = new w1.g_2("ReadingStats", _columnsReadingStats, _foreignKeysReadingStats, _indicesReadingStats);
        final w1.g_2 _existingReadingStats = w1.g_2.a(db, "ReadingStats");
        if (!_infoReadingStats.equals(_existingReadingStats)) {
          return new o0_2.b_2(false, "ReadingStats(com.quasadex.bookshelf.models.ReadingStats).\n"
                  + " Expected:\n" + _infoReadingStats + "\n"
                  + " Found:\n" + _existingReadingStats);
        }
        // id carries key position 1. AUTOINCREMENT has no field of its own in these entries, so
        // the description stays the same with or without it.
        final HashMap<String, w1.g_2.a_2> _columnsStatsCollectorEvent = new HashMap<String, w1.g_2.a_2>(7);
        _columnsStatsCollectorEvent.put("id", new w1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsStatsCollectorEvent.put("user_id", new w1.g_2.a_2("user_id", "TEXT", true, 0, null, 1));
        _columnsStatsCollectorEvent.put("user_year_of_birth", new w1.g_2.a_2("user_year_of_birth", "INTEGER", true, 0, null, 1));
        _columnsStatsCollectorEvent.put("user_country_code", new w1.g_2.a_2("user_country_code", "TEXT", true, 0, null, 1));
        _columnsStatsCollectorEvent.put("event_type", new w1.g_2.a_2("event_type", "TEXT", true, 0, null, 1));
        _columnsStatsCollectorEvent.put("event_properties", new w1.g_2.a_2("event_properties", "TEXT", true, 0, null, 1));
        _columnsStatsCollectorEvent.put("timestamp_ms", new w1.g_2.a_2("timestamp_ms", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysStatsCollectorEvent = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesStatsCollectorEvent = new HashSet<w1.g_2.d_2>(0);
        final w1.g_2 _infoStatsCollectorEvent = new w1.g_2("StatsCollectorEvent", _columnsStatsCollectorEvent, _foreignKeysStatsCollectorEvent, _indicesStatsCollectorEvent);
        final w1.g_2 _existingStatsCollectorEvent = w1.g_2.a(db, "StatsCollectorEvent");
        if (!_infoStatsCollectorEvent.equals(_existingStatsCollectorEvent)) {
          return new o0_2.b_2(false, "StatsCollectorEvent(com.quasadex.bookshelf.stats.models.StatsCollectorEvent).\n"
                  + " Expected:\n" + _infoStatsCollectorEvent + "\n"
                  + " Found:\n" + _existingStatsCollectorEvent);
        }
        // Capacity 10 matches the column count. The four false flags are at last_reading_mode,
        // full_session_id, partial_session_id and reading_time_seconds, the columns declared
        // without NOT NULL.
        final HashMap<String, w1.g_2.a_2> _columnsUserBookInfo = new HashMap<String, w1.g_2.a_2>(10);
        _columnsUserBookInfo.put("user_id", new w1.g_2.a_2("user_id", "TEXT", true, 1, null, 1));
        _columnsUserBookInfo.put("book_id", new w1.g_2.a_2("book_id", "TEXT", true, 2, null, 1));
        _columnsUserBookInfo.put("last_open_timestamp", new w1.g_2.a_2("last_open_timestamp", "INTEGER", true, 0, null, 1));
        _columnsUserBookInfo.put("last_reading_mode", new w1.g_2.a_2("last_reading_mode", "TEXT", false, 0, null, 1));
        _columnsUserBookInfo.put("last_page_index", new w1.g_2.a_2("last_page_index", "INTEGER", true, 0, null, 1));
        _columnsUserBookInfo.put("last_position_ms", new w1.g_2.a_2("last_position_ms", "INTEGER", true, 0, null, 1));
        _columnsUserBookInfo.put("seen_page_indices", new w1.g_2.a_2("seen_page_indices", "TEXT", true, 0, null, 1));
        _columnsUserBookInfo.put("full_session_id", new w1.g_2.a_2("full_session_id", "TEXT", false, 0, null, 1));
        _columnsUserBookInfo.put("partial_session_id", new w1.g_2.a_2("partial_session_id", "TEXT", false, 0, null, 1));
        _columnsUserBookInfo.put("reading_time_seconds", new w1.g_2.a_2("reading_time_seconds", "INTEGER", false, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysUserBookInfo = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesUserBookInfo = new HashSet<w1.g_2.d_2>(0);
        final w1.g_2 _infoUserBookInfo = new w1.g_2("UserBookInfo", _columnsUserBookInfo, _foreignKeysUserBookInfo, _indicesUserBookInfo);
        final w1.g_2 _existingUserBookInfo = w1.g_2.a(db, "UserBookInfo");
        if (!_infoUserBookInfo.equals(_existingUserBookInfo)) {
          return new o0_2.b_2(false, "UserBookInfo(com.quasadex.bookshelf.models.UserBookInfo).\n"
                  + " Expected:\n" + _infoUserBookInfo + "\n"
                  + " Found:\n" + _existingUserBookInfo);
        }
        // Twelve columns, with id alone in the key. book_id and group_id carry false flags because
        // their SQL declarations omit NOT NULL.
        final HashMap<String, w1.g_2.a_2> _columnsQuizMetadata = new HashMap<String, w1.g_2.a_2>(12);
        _columnsQuizMetadata.put("id", new w1.g_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsQuizMetadata.put("age", new w1.g_2.a_2("age", "INTEGER", true, 0, null, 1));
        _columnsQuizMetadata.put("book_id", new w1.g_2.a_2("book_id", "TEXT", false, 0, null, 1));
        _columnsQuizMetadata.put("description", new w1.g_2.a_2("description", "TEXT", true, 0, null, 1));
        _columnsQuizMetadata.put("group_id", new w1.g_2.a_2("group_id", "TEXT", false, 0, null, 1));
        _columnsQuizMetadata.put("illustration_accent_color", new w1.g_2.a_2("illustration_accent_color", "TEXT", true, 0, null, 1));
        _columnsQuizMetadata.put("illustration", new w1.g_2.a_2("illustration", "TEXT", true, 0, null, 1));
        _columnsQuizMetadata.put("language", new w1.g_2.a_2("language", "TEXT", true, 0, null, 1));
        _columnsQuizMetadata.put("pass_percentage", new w1.g_2.a_2("pass_percentage", "INTEGER", true, 0, null, 1));
        _columnsQuizMetadata.put("questions_count", new w1.g_2.a_2("questions_count", "INTEGER", true, 0, null, 1));
        _columnsQuizMetadata.put("title", new w1.g_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsQuizMetadata.put("total_points", new w1.g_2.a_2("total_points", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysQuizMetadata = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesQuizMetadata = new HashSet<w1.g_2.d_2>(0);
        final w1.g_2 _infoQuizMetadata = new w1.g_2("QuizMetadata", _columnsQuizMetadata, _foreignKeysQuizMetadata, _indicesQuizMetadata);
        final w1.g_2 _existingQuizMetadata = w1.g_2.a(db, "QuizMetadata");
        if (!_infoQuizMetadata.equals(_existingQuizMetadata)) {
          return new o0_2.b_2(false, "QuizMetadata(com.quasadex.bookshelf.quiz.repository.models.database.QuizMetadata).\n"
                  + " Expected:\n" + _infoQuizMetadata + "\n"
                  + " Found:\n" + _existingQuizMetadata);
        }
        // Five required columns, with id alone in the key; quiz_id is an ordinary column with
        // position 0.
        final HashMap<String, w1.g_2.a_2> _columnsQuizQuestion = new HashMap<String, w1.g_2.a_2>(5);
        _columnsQuizQuestion.put("id", new w1.g_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsQuizQuestion.put("quiz_id", new w1.g_2.a_2("quiz_id", "TEXT", true, 0, null, 1));
        _columnsQuizQuestion.put("question_text", new w1.g_2.a_2("question_text", "TEXT", true, 0, null, 1));
        _columnsQuizQuestion.put("sequence_num", new w1.g_2.a_2("sequence_num", "INTEGER", true, 0, null, 1));
        _columnsQuizQuestion.put("total_points", new w1.g_2.a_2("total_points", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysQuizQuestion = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesQuizQuestion = new HashSet<w1.g_2.d_2>(0);
        final w1.g_2 _infoQuizQuestion = new w1.g_2("QuizQuestion", _columnsQuizQuestion, _foreignKeysQuizQuestion, _indicesQuizQuestion);
        final w1.g_2 _existingQuizQuestion = w1.g_2.a(db, "QuizQuestion");
        if (!_infoQuizQuestion.equals(_existingQuizQuestion)) {
          return new o0_2.b_2(false, "QuizQuestion(com.quasadex.bookshelf.quiz.repository.models.database.QuizQuestion).\n"
                  + " Expected:\n" + _infoQuizQuestion + "\n"
                  + " Found:\n" + _existingQuizQuestion);
        }
        // Same shape as QuizQuestion: id is the only key column, and question_id is an ordinary
        // required column.
        final HashMap<String, w1.g_2.a_2> _columnsQuizAnswer = new HashMap<String, w1.g_2.a_2>(5);
        _columnsQuizAnswer.put("id", new w1.g_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsQuizAnswer.put("question_id", new w1.g_2.a_2("question_id", "TEXT", true, 0, null, 1));
        _columnsQuizAnswer.put("points", new w1.g_2.a_2("points", "INTEGER", true, 0, null, 1));
        _columnsQuizAnswer.put("answer_text", new w1.g_2.a_2("answer_text", "TEXT", true, 0, null, 1));
        _columnsQuizAnswer.put("sequence_num", new w1.g_2.a_2("sequence_num", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysQuizAnswer = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesQuizAnswer = new HashSet<w1.g_2.d_2>(0);
        final w1.g_2 _infoQuizAnswer = new w1.g_2("QuizAnswer", _columnsQuizAnswer, _foreignKeysQuizAnswer, _indicesQuizAnswer);
        final w1.g_2 _existingQuizAnswer = w1.g_2.a(db, "QuizAnswer");
        if (!_infoQuizAnswer.equals(_existingQuizAnswer)) {
          return new o0_2.b_2(false, "QuizAnswer(com.quasadex.bookshelf.quiz.repository.models.database.QuizAnswer).\n"
                  + " Expected:\n" + _infoQuizAnswer + "\n"
                  + " Found:\n" + _existingQuizAnswer);
        }
        // quiz_id is put into the map first but gets position 0. variant_key and url get 1 and 2,
        // following PRIMARY KEY(`variant_key`, `url`) rather than the column order.
        final HashMap<String, w1.g_2.a_2> _columnsQuizIllustrationVariant = new HashMap<String, w1.g_2.a_2>(3);
        _columnsQuizIllustrationVariant.put("quiz_id", new w1.g_2.a_2("quiz_id", "TEXT", true, 0, null, 1));
        _columnsQuizIllustrationVariant.put("variant_key", new w1.g_2.a_2("variant_key", "TEXT", true, 1, null, 1));
        _columnsQuizIllustrationVariant.put("url", new w1.g_2.a_2("url", "TEXT", true, 2, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysQuizIllustrationVariant = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesQuizIllustrationVariant = new HashSet<w1.g_2.d_2>(0);
        final w1.g_2 _infoQuizIllustrationVariant = new w1.g_2("QuizIllustrationVariant", _columnsQuizIllustrationVariant, _foreignKeysQuizIllustrationVariant, _indicesQuizIllustrationVariant);
        final w1.g_2 _existingQuizIllustrationVariant = w1.g_2.a(db, "QuizIllustrationVariant");
        if (!_infoQuizIllustrationVariant.equals(_existingQuizIllustrationVariant)) {
          return new o0_2.b_2(false, "QuizIllustrationVariant(com.quasadex.bookshelf.quiz.repository.models.database.QuizIllustrationVariant).\n"
                  + " Expected:\n" + _infoQuizIllustrationVariant + "\n"
                  + " Found:\n" + _existingQuizIllustrationVariant);
        }
        // profile_id gets 1 and quiz_id gets 2 even though they follow best_score and completed,
        // because key positions follow the PRIMARY KEY clause and not the column order.
        final HashMap<String, w1.g_2.a_2> _columnsQuizStat = new HashMap<String, w1.g_2.a_2>(5);
        _columnsQuizStat.put("best_score", new w1.g_2.a_2("best_score", "INTEGER", true, 0, null, 1));
        _columnsQuizStat.put("completed", new w1.g_2.a_2("completed", "INTEGER", true, 0, null, 1));
        _columnsQuizStat.put("profile_id", new w1.g_2.a_2("profile_id", "TEXT", true, 1, null, 1));
        _columnsQuizStat.put("quiz_id", new w1.g_2.a_2("quiz_id", "TEXT", true, 2, null, 1));
        _columnsQuizStat.put("reported_to_internal_service", new w1.g_2.a_2("reported_to_internal_service", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysQuizStat = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesQuizStat = new HashSet<w1.g_2.d_2>(0);
        final w1.g_2 _infoQuizStat = new w1.g_2("QuizStat", _columnsQuizStat, _foreignKeysQuizStat, _indicesQuizStat);
        final w1.g_2 _existingQuizStat = w1.g_2.a(db, "QuizStat");
        if (!_infoQuizStat.equals(_existingQuizStat)) {
          return new o0_2.b_2(false, "QuizStat(com.quasadex.bookshelf.quiz.repository.models.database.QuizStat).\n"
                  + " Expected:\n" + _infoQuizStat + "\n"
                  + " Found:\n" + _existingQuizStat);
        }
        // group_id is an INTEGER key here, while group_type and book_ids are nullable. That
        // matches the CREATE statement for BookGroup.
        final HashMap<String, w1.g_2.a_2> _columnsBookGroup = new HashMap<String, w1.g_2.a_2>(3);
        _columnsBookGroup.put("group_id", new w1.g_2.a_2("group_id", "INTEGER", true, 1, null, 1));
        _columnsBookGroup.put("group_type", new w1.g_2.a_2("group_type", "TEXT", false, 0, null, 1));
        _columnsBookGroup.put("book_ids", new w1.g_2.a_2("book_ids", "TEXT", false, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysBookGroup = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesBookGroup = new HashSet<w1.g_2.d_2>(0);
        final w1.g_2 _infoBookGroup = new w1.g_2("BookGroup", _columnsBookGroup, _foreignKeysBookGroup, _indicesBookGroup);
        final w1.g_2 _existingBookGroup = w1.g_2.a(db, "BookGroup");
        if (!_infoBookGroup.equals(_existingBookGroup)) {
          return new o0_2.b_2(false, "BookGroup(com.quasadex.bookshelf.models.BookGroup).\n"
                  + " Expected:\n" + _infoBookGroup + "\n"
                  + " Found:\n" + _existingBookGroup);
        }
        // Both columns are required and both are in the key, with book_id first; group_id is
        // INTEGER, as it is in BookGroup.
        final HashMap<String, w1.g_2.a_2> _columnsGridItemGroupCrossRef = new HashMap<String, w1.g_2.a_2>(2);
        _columnsGridItemGroupCrossRef.put("book_id", new w1.g_2.a_2("book_id", "TEXT", true, 1, null, 1));
        _columnsGridItemGroupCrossRef.put("group_id", new w1.g_2.a_2("group_id", "INTEGER", true, 2, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysGridItemGroupCrossRef = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesGridItemGroupCrossRef = new HashSet<w1.g_2.d_2>(0);
        final w1.g_2 _infoGridItemGroupCrossRef = new w1.g_2("GridItemGroupCrossRef", _columnsGridItemGroupCrossRef, _foreignKeysGridItemGroupCrossRef, _indicesGridItemGroupCrossRef);
        final w1.g_2 _existingGridItemGroupCrossRef = w1.g_2.a(db, "GridItemGroupCrossRef");
        if (!_infoGridItemGroupCrossRef.equals(_existingGridItemGroupCrossRef)) {
          return new o0_2.b_2(false, "GridItemGroupCrossRef(com.quasadex.bookshelf.models.GridItemGroupCrossRef).\n"
                  + " Expected:\n" + _infoGridItemGroupCrossRef + "\n"
                  + " Found:\n" + _existingGridItemGroupCrossRef);
        }
        // Reached only when all twelve comparisons succeed; the success result carries no message.
        return new o0_2.b_2(true, null);
      }
    }, "de2566c40ce8910da6e70daf4cc51e85", "dfc2f3b3c1fa44beca4db1e2188b2f68");
    // The builder receives config.b, config.c and the callback in one chain. a() at the end
    // produces the configuration object passed on below.
    final x1.h_2.b_2 _sqliteConfig = x1.h_2.b_2.a(config.b).c(config.c).b(_openCallback).a();
    // The factory in config.a turns the configuration into the helper, which is returned without
    // further changes.
    final x1.h_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  /**
   * Both maps are empty, so no shadow tables or views are declared.
   */
  @Override
  protected t_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The twelve names match the twelve CREATE TABLE statements in a, in the same order, and leave
    // out room_master_table. A table added to a and g also belongs here.
    return new t_2(this, _shadowTablesMap, _viewTables, "GridItem","PendingAction","ReadingStats","StatsCollectorEvent","UserBookInfo","QuizMetadata","QuizQuestion","QuizAnswer","QuizIllustrationVariant","QuizStat","BookGroup","GridItemGroupCrossRef");
  }

  /**
   * Each entry takes its list from the matching implementation's getRequiredConverters. The map
   * has six keys, three more than the accessors this class defines.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(GridItemDao.class, GridItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(QuizStatDao.class, QuizStatDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReadingStatsDao.class, ReadingStatsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StatsCollectorEventDao.class, StatsCollectorEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PendingActionDao.class, PendingActionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(QuizDao.class, QuizDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Returns a new, empty, mutable set on every call, so no auto-migration spec classes are
   * declared.
   */
  @Override
  public Set<Class<? extends v1.a_2>> o() {
    final HashSet<Class<? extends v1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends v1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * The argument is ignored and the result is always an empty list, so no auto-migrations are
   * supplied whatever specs are passed in.
   */
  @Override
  public List<v1.b_2> j(
      final Map<Class<? extends v1.a_2>, v1.a_2> autoMigrationSpecsMap) {
    return Arrays.<v1.b_2>asList();
  }

  /**
   * Double-checked locking: the first read skips the lock once the field is set. Under the lock,
   * the field is checked again, so two threads arriving together while it is null create only one
   * GridItemDao_Impl. The second thread finds the first one's instance and returns it.
   */
  @Override
  public GridItemDao gridItemDao() {
    if (_gridItemDao != null) {
      return _gridItemDao;
    } else {
      synchronized(this) {
        // Without this second check, a thread that waited at the lock would build and store
        // another instance, replacing the one already returned to the first thread.
        if(_gridItemDao == null) {
          _gridItemDao = new GridItemDao_Impl(this);
        }
        return _gridItemDao;
      }
    }
  }

  /**
   * Same pattern as gridItemDao. All three accessors lock on this object, so creating any one DAO
   * blocks creation of the others for that moment.
   */
  @Override
  public PendingActionDao pendingActionDao() {
    if (_pendingActionDao != null) {
      return _pendingActionDao;
    } else {
      synchronized(this) {
        if(_pendingActionDao == null) {
          _pendingActionDao = new PendingActionDao_Impl(this);
        }
        return _pendingActionDao;
      }
    }
  }

  /**
   * Same pattern again, with _quizDao set at most once and QuizDao_Impl given this database as its
   * constructor argument.
   */
  @Override
  public QuizDao quizDao() {
    if (_quizDao != null) {
      return _quizDao;
    } else {
      synchronized(this) {
        if(_quizDao == null) {
          _quizDao = new QuizDao_Impl(this);
        }
        return _quizDao;
      }
    }
  }
}
