/*
 * Shows a single centred message from strings.message as a popup body. It takes no callbacks, so
 * any buttons or dismissal belong to whatever hosts it.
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
import com.quasadex.bookshelf.ui.theme.Theme
import com.quasadex.shared.SignOutStrings

@Suppress("ktlint:standard:function-naming")
@Composable
fun SignOutPopup(
    strings: SignOutStrings,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // TextAlign.Center centres the wrapped lines inside the text, while the Column's
        // CenterHorizontally centres the text block itself; a multi-line message needs both to
        // look centred.
        Text(
            text = strings.message,
            style = AppTheme.typography.largeBody,
            color = AppTheme.colors.textStrong,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
@Preview
fun SignOutPopupPreview() {
    Theme {
        // Only strings are passed, since the popup takes no state or callbacks.
        SignOutPopup(
            strings = previewStrings,
        )
    }
}
