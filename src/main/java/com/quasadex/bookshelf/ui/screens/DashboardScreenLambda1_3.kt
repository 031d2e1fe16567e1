/*
 * One shared callback that accepts a TabType, ignores it and returns.
 */
package com.quasadex.bookshelf.ui.screens

import com.quasadex.shared.viewmodels.DashboardViewModel.TabType

internal object DashboardScreenLambda1_3 : Function1<TabType, Unit> {
  override operator fun invoke(it: TabType) {
    return
  }
}
