/*
 * Shows the body of a popup for the not-whitelisted case: a single centred message from
 * ZalvarixNotWhitelistedStrings, styled with the theme's primary text colour and popup typography.
 * It takes no UI state, only strings and an optional modifier.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.shared.ZalvarixNotWhitelistedStrings

@Composable
fun ZalvarixNotWhitelistedPopup(
    strings: ZalvarixNotWhitelistedStrings,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The message is shown exactly as given, with no placeholder substitution.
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
private fun ZalvarixNotWhitelistedPopupPreview() {
    AppTheme {
        // This throws unless the current popup carries ZalvarixNotWhitelistedStrings; a missing popup
        // or other strings type fails the same way.
        ZalvarixNotWhitelistedPopup(strings = requireNotNull(sharedAppState.popups.current?.getPopupStrings()?.strings as? ZalvarixNotWhitelistedStrings))
    }
}
