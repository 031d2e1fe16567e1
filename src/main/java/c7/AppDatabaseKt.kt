package c7

import state.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.quasadex.shared.db.AppDatabase
import kotlin.reflect.KClass

/**
 * Hands out the schema without exposing the private implementing class.
 */
public fun KClass<AppDatabase>.schemaOf(): SqlSchema = AppDatabaseImpl.AppSchema

public fun KClass<AppDatabase>.newDatabase(driver: SqlDriver): AppDatabase =
  AppDatabaseImpl(driver)
