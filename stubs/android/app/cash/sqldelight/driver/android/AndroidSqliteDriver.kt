// Stand-in for SQLDelight's Android driver (not served here): a SqlDriver over android.database.sqlite.
package app.cash.sqldelight.driver.android

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteProgram
import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlSchema

/**
 * The name has no default here; SQLDelight's constructor defaults it to null, which
 * SQLiteOpenHelper opens as an in-memory database.
 */
class AndroidSqliteDriver(
    private val schema: SqlSchema<QueryResult.Value<Unit>>,
    context: Context,
    name: String?
) : SqlDriver {
    private val helper = object : SQLiteOpenHelper(context, name, null, schema.version.toInt()) {
        override fun onCreate(db: SQLiteDatabase) {
            schema.create(DbDriver(db))
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            schema.migrate(DbDriver(db), oldVersion.toLong(), newVersion.toLong())
        }
    }
    private val database: SQLiteDatabase by lazy { helper.writableDatabase }
    private val transactions = ThreadLocal<Transaction?>()
    private val listeners = linkedMapOf<String, MutableSet<Query.Listener>>()

    /**
     * The identifier is ignored, so each call compiles its statement anew; SQLDelight's driver
     * keeps compiled statements in a cache keyed by it.
     */
    override fun execute(
        identifier: Int?,
        sql: String,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?
    ): QueryResult<Long> = execute(database, sql, binders)

    override fun <R> executeQuery(
        identifier: Int?,
        sql: String,
        mapper: (SqlCursor) -> QueryResult<R>,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?
    ): QueryResult<R> = executeQuery(database, sql, mapper, binders)

    override fun newTransaction(): QueryResult<Transacter.Transaction> {
        val enclosing = transactions.get()
        val transaction = Transaction(enclosing)
        transactions.set(transaction)
        if (enclosing == null) database.beginTransactionNonExclusive()
        return QueryResult.Value(transaction)
    }

    override fun currentTransaction(): Transacter.Transaction? = transactions.get()

    override fun addListener(vararg queryKeys: String, listener: Query.Listener) {
        synchronized(listeners) { queryKeys.forEach { listeners.getOrPut(it) { linkedSetOf() }.add(listener) } }
    }

    override fun removeListener(vararg queryKeys: String, listener: Query.Listener) {
        synchronized(listeners) { queryKeys.forEach { listeners[it]?.remove(listener) } }
    }

    override fun notifyListeners(vararg queryKeys: String) {
        val toNotify = synchronized(listeners) { queryKeys.flatMap { listeners[it].orEmpty() }.toSet() }
        toNotify.forEach { it.queryResultsChanged() }
    }

    override fun close() {
        helper.close()
    }

    private inner class Transaction(override val enclosingTransaction: Transaction?) : Transacter.Transaction() {
        override fun endTransaction(successful: Boolean): QueryResult<Unit> {
            if (enclosingTransaction == null) {
                if (successful) database.setTransactionSuccessful()
                database.endTransaction()
            }
            transactions.set(enclosingTransaction)
            return QueryResult.Unit
        }
    }

    /** The driver handed to the schema while SQLiteOpenHelper creates or upgrades the file. */
    private class DbDriver(private val db: SQLiteDatabase) : SqlDriver {
        override fun execute(identifier: Int?, sql: String, parameters: Int, binders: (SqlPreparedStatement.() -> Unit)?) =
            execute(db, sql, binders)

        override fun <R> executeQuery(
            identifier: Int?, sql: String, mapper: (SqlCursor) -> QueryResult<R>, parameters: Int,
            binders: (SqlPreparedStatement.() -> Unit)?
        ) = executeQuery(db, sql, mapper, binders)

        /**
         * SQLDelight gives create and migrate a full driver over the same database, which can open
         * transactions and register listeners; this one throws IllegalStateException on
         * newTransaction and drops listeners.
         */
        override fun newTransaction(): QueryResult<Transacter.Transaction> = error("no transactions during create/migrate")
        override fun currentTransaction(): Transacter.Transaction? = null
        override fun addListener(vararg queryKeys: String, listener: Query.Listener) {}
        override fun removeListener(vararg queryKeys: String, listener: Query.Listener) {}
        override fun notifyListeners(vararg queryKeys: String) {}
        override fun close() {}
    }

    private class Binder(private val program: SQLiteProgram) : SqlPreparedStatement {
        override fun bindBytes(index: Int, bytes: ByteArray?) =
            if (bytes == null) program.bindNull(index + 1) else program.bindBlob(index + 1, bytes)

        override fun bindLong(index: Int, long: Long?) =
            if (long == null) program.bindNull(index + 1) else program.bindLong(index + 1, long)

        override fun bindDouble(index: Int, double: Double?) =
            if (double == null) program.bindNull(index + 1) else program.bindDouble(index + 1, double)

        override fun bindString(index: Int, string: String?) =
            if (string == null) program.bindNull(index + 1) else program.bindString(index + 1, string)

        override fun bindBoolean(index: Int, boolean: Boolean?) =
            bindLong(index, boolean?.let { if (it) 1L else 0L })
    }

    private class Rows(private val cursor: Cursor) : SqlCursor {
        override fun next(): QueryResult<Boolean> = QueryResult.Value(cursor.moveToNext())
        override fun getString(index: Int): String? = if (cursor.isNull(index)) null else cursor.getString(index)
        override fun getLong(index: Int): Long? = if (cursor.isNull(index)) null else cursor.getLong(index)
        override fun getBytes(index: Int): ByteArray? = if (cursor.isNull(index)) null else cursor.getBlob(index)
        override fun getDouble(index: Int): Double? = if (cursor.isNull(index)) null else cursor.getDouble(index)
        override fun getBoolean(index: Int): Boolean? = getLong(index)?.let { it == 1L }
    }

    private companion object {
        fun execute(db: SQLiteDatabase, sql: String, binders: (SqlPreparedStatement.() -> Unit)?): QueryResult<Long> {
            val statement = db.compileStatement(sql)
            return statement.use {
                binders?.invoke(Binder(it))
                val trimmed = sql.trimStart().uppercase()
                // Only statements starting with these words report rows changed; any other, such
                // as one that opens with WITH, returns 0, while SQLDelight's driver runs every
                // statement through executeUpdateDelete.
                val rows = if (trimmed.startsWith("INSERT") || trimmed.startsWith("UPDATE") ||
                    trimmed.startsWith("DELETE") || trimmed.startsWith("REPLACE")
                ) it.executeUpdateDelete().toLong() else {
                    it.execute(); 0L
                }
                QueryResult.Value(rows)
            }
        }

        fun <R> executeQuery(
            db: SQLiteDatabase, sql: String, mapper: (SqlCursor) -> QueryResult<R>,
            binders: (SqlPreparedStatement.() -> Unit)?
        ): QueryResult<R> {
            val cursor = db.rawQueryWithFactory({ _, masterQuery, editTable, query ->
                binders?.invoke(Binder(query))
                SQLiteCursor(masterQuery, editTable, query)
            }, sql, null, "")
            return cursor.use { mapper(Rows(it)) }
        }
    }
}
