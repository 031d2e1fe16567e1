package com.quasadex.bookshelf.ui.popups

import androidx.compose.runtime.Composable
import com.quasadex.shared.DeleteChildProfileStrings
import com.quasadex.shared.viewmodels.DeleteChildProfileViewModel

object ComposableSingletonsDeleteChildProfilePopup {
    val `lambda-1`: @Composable () -> Unit = @Composable {
        // Renders from a default UiState and default strings; this object creates the lambda once
        // and shares it.
        DeleteChildProfilePopup(
            uiState = DeleteChildProfileViewModel.DeleteChildProfileUiState(),
            strings = DeleteChildProfileStrings()
        )
    }
}
