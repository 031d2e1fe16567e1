/*
 * A single shared callback with no arguments whose body does nothing.
 */
package com.quasadex.bookshelf.ui.screens

internal object DashboardScreenLambda1_2 : Function0<Unit> {
  override operator fun invoke() {
    return
  }
}
