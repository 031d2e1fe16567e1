/*
 * Reads rows from an Android Cursor and returns SQL NULL columns as Kotlin null before any typed
 * read. Column indexes pass through unchanged.
 */
package app.cash.sqldelight.driver.android

import android.database.Cursor
import state.c_2

internal class a_2(private val cursor: Cursor) : c_2 {
  /**
   * Returns false once the cursor moves past the last row.
   */
  override fun next(): Boolean = cursor.moveToNext()

  override fun getString(index: Int): String? {
    // Without this check, a NULL column could come back as a default such as 0 instead of null.
    return if (cursor.isNull(index)) {
      null
    } else {
      cursor.getString(index)
    }
  }

  override fun getLong(index: Int): Long? {
    return if (cursor.isNull(index)) {
      null
    } else {
      cursor.getLong(index)
    }
  }

  override fun getDouble(index: Int): Double? {
    return if (cursor.isNull(index)) {
      null
    } else {
      cursor.getDouble(index)
    }
  }
}
