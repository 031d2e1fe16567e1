/*
 * Shows one message from the caller-supplied strings as centred red text; the preview renders it
 * inside AppTheme with a sample German text.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.AppThemeTokens
import com.quasadex.shared.UserExistsPopupStrings

@Composable
fun UserExistsPopup(
    strings: UserExistsPopupStrings,
    modifier: Modifier = Modifier
) {

    // The caller's modifier is applied to the Column, so size and padding are set from outside,
    // and its children are centred horizontally.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // TextAlign.Center centres wrapped lines within the text, while the Column only centres
        // the Text box itself.
        Text(
            text = strings.message,
            textAlign = TextAlign.Center,
            color = AppThemeTokens.colors.red,
            style = AppThemeTokens.typography.bodyLarge
        )
    }
}

// Preview
@Preview
@Composable
fun UserExistsPopupPreview() {
    AppTheme {
        UserExistsPopup(
            strings = object : UserExistsPopupStrings {
                // An anonymous object implements the strings interface inline, so the preview
                // needs no real strings source.
                override val message: String = "Dieser Benutzer existiert bereits."
            }
        )
    }
}
