/*
 * Binds nullable values to a k_2 statement. Zero-based indexes are shifted up by one, and null
 * values are routed to b2 instead of the typed call.
 */
package app.cash.sqldelight.driver.android

import Z1.k_2

internal class b_2(private val statement: k_2) :
  c_2 {
  override fun a(index: Int, value: Long?) {
    if (value == null) {
      // Index 0 becomes position 1, index 2 becomes position 3.
      statement.b2(index + 1)
    } else {
      statement.D1(index + 1, value)
    }
  }

  override fun e(index: Int, value: Double?) {
    if (value == null) {
      statement.b2(index + 1)
    } else {
      statement.V(index + 1, value)
    }
  }

  override fun t(index: Int, value: String?) {
    if (value == null) {
      statement.b2(index + 1)
    } else {
      statement.t(index + 1, value)
    }
  }

  /**
   * Always throws UnsupportedOperationException, so callers cannot obtain mapped results through
   * this binder.
   */
  override fun <R> b(mapper: (s2.c_2) -> R): Nothing {
    throw UnsupportedOperationException()
  }

  override fun c(): Long {
    return statement.Q()
  }

  /**
   * Closing this object closes the wrapped statement as well.
   */
  override fun close() = statement.close()
}
