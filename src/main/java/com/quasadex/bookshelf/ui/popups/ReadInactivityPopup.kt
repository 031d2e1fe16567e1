/*
 * Renders a popup body of two stacked actions: a green button that calls onContinueReadingClick
 * above an outlined button that calls onCloseBookClick. It keeps no state of its own; both clicks
 * are handed to the caller through the lambdas, and the button labels come from the supplied
 * strings.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OutlinedButton
import com.quasadex.bookshelf.ui.theme.Theme
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.shared.ReadInactivityStrings
import com.quasadex.shared.viewmodels.ReadInactivityViewModel

@Suppress("ktlint:standard:function-naming")
@Composable
fun ReadInactivityPopup(
    uiState: ReadInactivityViewModel.UiState,
    strings: ReadInactivityStrings,
    onContinueReadingClick: () -> Unit,
    onCloseBookClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
    ) {
        GreenButton(
            text = strings.continueReading,
            onClick = onContinueReadingClick,
        )
        // The gap comes from scaledDp(8); without this Spacer the outlined button would sit
        // directly against the green one.
        Spacer(Modifier.height(scaledDp(8)))
        OutlinedButton(
            text = strings.close,
            onClick = onCloseBookClick,
        )
    }
}

@Composable
@Preview
fun ReadInactivityPopupPreview() {
    Theme {
        // Both click lambdas are no-ops, so tapping the buttons in the preview changes nothing.
        ReadInactivityPopup(
            uiState = previewUiState,
            strings = previewStrings,
            onContinueReadingClick = {},
            onCloseBookClick = {},
        )
    }
}
