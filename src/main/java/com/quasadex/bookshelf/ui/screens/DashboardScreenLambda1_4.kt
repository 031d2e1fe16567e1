/*
 * One shared callback that takes a String and ignores it.
 */
package com.quasadex.bookshelf.ui.screens

internal object DashboardScreenLambda1_4 : Function1<String, Unit> {
  override operator fun invoke(it: String) {
    return
  }
}
