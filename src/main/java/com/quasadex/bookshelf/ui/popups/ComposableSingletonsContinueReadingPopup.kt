/*
 * Keeps one shared composable lambda that draws ContinueReadingPopup from default-built state and
 * strings.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.runtime.Composable
import com.quasadex.shared.ContinueReadingStrings
import com.quasadex.shared.viewmodels.ContinueReadingViewModel

object ComposableSingletonsContinueReadingPopup {
    val `lambda-1`: @Composable () -> Unit = @Composable {
        // Both button handlers are empty, so pressing No Thanks or Continue here changes nothing
        // and closes nothing.
        ContinueReadingPopup(
            uiState = ContinueReadingViewModel.UiState(),
            strings = ContinueReadingStrings(),
            onNoThanks = {
            },
            onContinue = {
            }
        )
    }
}
