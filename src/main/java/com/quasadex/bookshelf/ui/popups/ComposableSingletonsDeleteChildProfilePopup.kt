/*
 * Keeps one shared composable lambda that draws DeleteChildProfilePopup.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.runtime.Composable
import com.quasadex.shared.DeleteChildProfileStrings
import com.quasadex.shared.viewmodels.DeleteChildProfileViewModel
import popups.DeleteChildProfilePopup

object ComposableSingletonsDeleteChildProfilePopup {
    val `lambda-1`: @Composable () -> Unit = @Composable {
        // Only uiState and strings are passed, both built with their constructor defaults; any
        // further parameters keep their own defaults.
        DeleteChildProfilePopup(
            uiState = DeleteChildProfileViewModel.UiState(),
            strings = DeleteChildProfileStrings()
        )
    }
}
