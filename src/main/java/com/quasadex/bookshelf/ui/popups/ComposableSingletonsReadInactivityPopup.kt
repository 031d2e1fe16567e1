/*
 * Keeps one shared composable lambda that draws ReadInactivityPopup from default-built view-model
 * state and strings.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.runtime.Composable
import com.quasadex.shared.ReadInactivityStrings
import com.quasadex.shared.viewmodels.ReadInactivityViewModel
import popups.ReadInactivityPopup

object ComposableSingletonsReadInactivityPopup {
    val `lambda-1`: @Composable () -> Unit = @Composable {
        // Both click handlers are empty lambdas, so neither Continue Reading nor Close Book
        // triggers any action from this instance.
        ReadInactivityPopup(
            uiState = ReadInactivityViewModel.UiState(),
            strings = ReadInactivityStrings(),
            onContinueReadingClick = {
            },
            onCloseBookClick = {
            }
        )
    }
}
