/*
 * Renders the delete-account popup body as one centered message whose text comes from
 * DeleteAccountStrings. A preview shows it inside BookshelfTheme.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.BookshelfTheme
import com.quasadex.shared.DeleteAccountStrings

/**
 * Takes no callbacks and reacts to no taps, so this composable only displays text. The caller's
 * modifier sizes and places the column.
 */
@Composable
fun DeleteAccountPopup(
    strings: DeleteAccountStrings,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Uses onSurface with body typography, unlike the primary-colored headline of the
        // continue-reading popup. TextAlign.Center keeps wrapped lines centered.
        Text(
            text = strings.deleteaccount(),
            color = AppTheme.colors.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body
        )

    }
}

@Preview
@Composable
fun DeleteAccountPopupPreview() {
    // Uses default-constructed strings, so the preview shows whatever deleteaccount returns for
    // them.
    BookshelfTheme {
        DeleteAccountPopup(
            strings = DeleteAccountStrings()
        )
    }
}
