/*
 * Builds the AppDatabase by asking the given driver factory for a SqlDriver and passing it to
 * AppDatabase.create.
 */
package com.quasadex.shared.db

import app.cash.sqldelight.db.SqlDriver

abstract class DatabaseFactory {

    companion object {
        fun createDatabase(driverFactory: DatabaseDriverFactory): AppDatabase {
            val driver: SqlDriver = driverFactory.createDriver()
            return AppDatabase.create(driver)
        }
    }
}
