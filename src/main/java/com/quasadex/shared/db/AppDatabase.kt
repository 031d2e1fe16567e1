package com.quasadex.shared.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import state.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import generated.newDatabase
import generated.schemaOf

/**
 * Every query group shares one driver, so a transaction opened from any of them covers writes made
 * through the others.
 */
interface AppDatabase : Transacter {
    fun getAssetQueries(): UserBookInfoQueries
    fun getSettingsQueries(): BookActivePagesQueries
    fun getLocalBookQueries(): LocalBookQueries
    fun getReadingQueries(): GameInfoQueries
    fun getUserQueries(): BookFeedbackQueries
    fun getProgressQueries(): AssmtInfoQueries
    fun getSyncQueries(): UserDataQueries
    fun getSubscriptionQueries(): FavoriteBookQueries

    companion object {
        /**
         * Rebuilt from the AppDatabase interface each time this property is read.
         */
        val Schema: SqlSchema<QueryResult.Value<Unit>> get() = schemaOf(AppDatabase::class)
        fun create(driver: SqlDriver): AppDatabase {
            return newDatabase(AppDatabase::class, driver)
        }
    }
}
