/*
 * A single shared callback that receives a String and discards it.
 */
package com.quasadex.bookshelf.ui.screens

internal object DashboardScreenLambda1_5 : Function1<String, Unit> {
  override operator fun invoke(it: String) {
    return
  }
}
