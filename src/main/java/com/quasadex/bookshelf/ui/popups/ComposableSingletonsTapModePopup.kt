/*
 * Keeps one shared composable lambda that draws TapModePopup.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.runtime.Composable
import com.quasadex.shared.TapModeStrings
import com.quasadex.shared.viewmodels.TapModeViewModel
import popups.TapModePopup

object ComposableSingletonsTapModePopup {
    val `lambda-1`: @Composable () -> Unit = @Composable {
        // State and strings both come from no-argument constructors, so whatever they show depends
        // entirely on those defaults.
        TapModePopup(
            uiState = TapModeViewModel.UiState(),
            strings = TapModeStrings()
        )
    }
}
