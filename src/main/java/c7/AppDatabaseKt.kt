/*
 * Extension functions on the AppDatabase class reference that return the shared schema and build a
 * database over a driver.
 */
package c7

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema
import com.quasadex.shared.db.AppDatabase
import kotlin.reflect.KClass

public fun KClass<AppDatabase>.schemaOf(): SqlSchema<QueryResult.Value<Unit>> = AppDatabaseImpl.AppSchema

public fun KClass<AppDatabase>.newDatabase(driver: SqlDriver): AppDatabase =
  AppDatabaseImpl(driver)
