package com.quasadex.shared.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseMigrationTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Writes [name] as version 7 left it (the book tables, no games table), then runs [statements] on it. */
    private fun version7File(name: String, vararg statements: String) {
        object : SQLiteOpenHelper(context, name, null, 7) {
            override fun onCreate(db: SQLiteDatabase) {
                val cols = "book_permanent_id TEXT NOT NULL, user_id TEXT NOT NULL, book_title TEXT NOT NULL, " +
                    "levels TEXT NOT NULL, cover TEXT NOT NULL, cover_sizes TEXT NOT NULL, epub_url TEXT NOT NULL, " +
                    "cover_url TEXT NOT NULL, features TEXT NOT NULL, PRIMARY KEY(book_permanent_id, user_id)"
                db.execSQL("CREATE TABLE FavoriteBookEntity ($cols)")
                db.execSQL("CREATE TABLE LocalBookEntity ($cols)")
                statements.forEach { db.execSQL(it) }
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase.close()
    }

    @Test
    fun version7FileIsMigratedAndKeepsFavorites() {
        // A pbl.db as version 7 left it: favorites without type/cover_stack, keyed by book and user.
        version7File("pbl.db", "INSERT INTO FavoriteBookEntity VALUES ('b1','u1','Title','[]','c','[]','e','u','[]')")

        runBlocking { Database.initialize(DatabaseDriverFactory(context)) }
        val favorites = Database.getDatabase().favoriteBookQueries

        assertEquals(listOf("BOOK_VARIANT"), favorites.selectByUserId("u1").executeAsList().map { it.type })
        // Since version 8 the type is part of the key: the same id as a series is a second favorite.
        favorites.insertFavoriteBook("b1", "u1", "Title", "[]", "c", "[]", "u", "e", "[]", "SERIES", null)
        assertEquals(2, favorites.selectByUserId("u1").executeAsList().size)
    }

    @Test
    fun version7FileGetsTheGamesTable() {
        // A file as version 7 left it, in a file of its own: version 8 brought the games table.
        version7File("v7-games.db")

        val driver = AndroidSqliteDriver(AppDatabase.Schema, context, "v7-games.db")
        try {
            val games = AppDatabase.create(driver).gameUploadQueries
            games.insertGameInfo("aa-1", "act-1", "u1", "VOICE_RECORD")
            assertEquals(listOf("act-1"), games.getForAssignedId("aa-1", "u1").executeAsList().map { it.game_id })
        } finally {
            driver.close()
        }
    }
}
