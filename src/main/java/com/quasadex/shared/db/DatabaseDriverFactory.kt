/*
 * Opens the app's SQLite database file pbl.db through SQLDelight's Android driver, which creates
 * or migrates it using AppDatabase.Schema.
 */
package com.quasadex.shared.db

import android.content.Context
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

class DatabaseDriverFactory(private val applicationContext: Context) {
    fun createDriver(): SqlDriver {
        return AndroidSqliteDriver(AppDatabase.Schema, applicationContext, "pbl.db")
    }
}
