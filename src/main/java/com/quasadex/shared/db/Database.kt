/*
 * Keeps the single AppDatabase for the process in an atomic reference; initialize must run before
 * any getDatabase call.
 */
package com.quasadex.shared.db

import com.quasadex.shared.utils.Console
import java.util.concurrent.atomic.AtomicReference

object Database {

    private var database = AtomicReference<AppDatabase?>(null)

    fun getDatabase(): AppDatabase {
        // Logs and throws instead of returning null, so callers never need a null check.
        if (database.get() == null) {
            Console.oups.log("Database :: has not been initialized. Initialize it before performing any queries on it")
            throw IllegalStateException("PBL :: Database has not been initialized. Initialize it before performing any queries on it")
        }
        return database.get()!!
    }

    // Sets the database only if it has not been initialized yet
    suspend fun initialize(driver: DatabaseDriverFactory) {
        // The database is built before compareAndSet runs, so a second call still creates one but
        // keeps the first.
        database.compareAndSet(null, DatabaseFactory.createDatabase(driver))
    }
}
