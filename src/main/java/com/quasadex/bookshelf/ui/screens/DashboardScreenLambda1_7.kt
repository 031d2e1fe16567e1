/*
 * A shared function from Long to String that always returns empty.
 */
package com.quasadex.bookshelf.ui.screens

internal object DashboardScreenLambda1_7 : Function1<Long, String> {
  override operator fun invoke(it: Long): String {
    return ""
  }
}
