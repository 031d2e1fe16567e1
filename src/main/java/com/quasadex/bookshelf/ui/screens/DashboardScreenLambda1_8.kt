/*
 * A single shared callback with no arguments that does nothing.
 */
package com.quasadex.bookshelf.ui.screens

internal object DashboardScreenLambda1_8 : Function0<Unit> {
  override operator fun invoke() {
    return
  }
}
