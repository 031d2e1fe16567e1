/*
 * One shared callback with no arguments that does nothing when invoked.
 */
package com.quasadex.bookshelf.ui.screens

internal object DashboardScreenLambda1_1 : Function0<Unit> {
  override operator fun invoke() {
    return
  }
}
