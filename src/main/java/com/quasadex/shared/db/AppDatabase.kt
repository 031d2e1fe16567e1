/*
 * Declares the app's database handle: one query object for each table group, plus transactions
 * inherited from Transacter, so callers can run several of these queries as one atomic unit.
 */
package com.quasadex.shared.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import c7.newDatabase
import c7.schemaOf

interface AppDatabase : Transacter {
    val userBookInfoQueries: UserBookInfoQueries
    val bookActivePagesQueries: BookActivePagesQueries
    val localBookQueries: LocalBookQueries
    val gameUploadQueries: GameInfoQueries
    val bookFeedbackQueries: BookFeedbackQueries
    val assmtInfoQueries: AssmtInfoQueries
    val userQueries: UserDataQueries
    val favoriteBookQueries: FavoriteBookQueries

    companion object {
        /**
         * This is a getter, not a stored value, so every read of Schema calls schemaOf again.
         */
        val Schema: SqlSchema<QueryResult.Value<Unit>> get() = AppDatabase::class.schemaOf()
        fun create(driver: SqlDriver): AppDatabase {
            return AppDatabase::class.newDatabase(driver)
        }
    }
}
