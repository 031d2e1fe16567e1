/*
 * Shows a centred illustration above a centred description as a popup body. The image is a fixed
 * drawable resource and the text comes from strings.description. The popup keeps no state and
 * takes no callbacks, so any dismissal or follow-up action is left to the caller that hosts it.
 */
package com.quasadex.bookshelf.ui.popups

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.Theme
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.shared.TapModeStrings
import com.quasadex.shared.viewmodels.TapModeViewModel

@Suppress("ktlint:standard:function-naming")
@Composable
fun TapModePopup(
    uiState: TapModeViewModel.UiState,
    strings: TapModeStrings,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // fillMaxWidth(0.25f) makes the image a quarter of the width the Column offers, so a 400
        // dp wide popup gives a 100 dp image. A null contentDescription marks it as decorative for
        // accessibility services.
        Image(
            modifier = Modifier.fillMaxWidth(0.25f),
            painter = painterResource(R.drawable.tap_mode_card),
            contentDescription = null,
        )
        // Sets a scaledDp(24) gap between the illustration and the description.
        Spacer(modifier = Modifier.height(scaledDp(24)))
        // Uses the textWeak colour, where SignOutPopup draws its message with textStrong.
        Text(
            text = strings.description,
            style = AppTheme.typography.largeBody,
            color = AppTheme.colors.textWeak,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
@Preview
fun TapModePopupPreview() {
    Theme {
        // Preview output depends on the shared previewUiState and previewStrings values.
        TapModePopup(
            uiState = previewUiState,
            strings = previewStrings,
        )
    }
}
