/*
 * Shows the body of a popup saying a parent is required: one centred line of text from
 * ParentRequiredStrings, in the theme's primary text colour and popup typography.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.shared.ParentRequiredStrings

@Composable
fun ParentRequiredPopup(
    strings: ParentRequiredStrings,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = strings.message,
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.popupPrimary,
        )
    }
}

@CoreDevicePreview
@Composable
private fun ParentRequiredPopupPreview() {
    AppTheme {
        // The preview throws unless the shared state's current popup carries
        // ParentRequiredStrings, because a failed safe cast gives null.
        ParentRequiredPopup(strings = requireNotNull(sharedAppState.popups.current?.getPopupStrings()?.strings as? ParentRequiredStrings))
    }
}
