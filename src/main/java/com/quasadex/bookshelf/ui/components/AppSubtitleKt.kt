package com.quasadex.bookshelf.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import app.theme2.UiConstants

/**
 * Customizable subtitle for form screens
 *
 * @param text The subtitle text to display
 * @param textAlign The alignment of the text
 * @param modifier Modifier to apply to the text
 */
@Composable
fun AppSubtitle(
    text: String,
    textAlign: TextAlign = TextAlign.Start,
    modifier: Modifier = Modifier
) {
    // An empty string renders nothing at all, so the modifier's padding or size takes no space;
    // callers can pass "" to drop the subtitle.
    if (text.isNotEmpty()) {
        // Colour and typography always come from UiConstants; only alignment and modifier can be
        // set here.
        Text(
            text = text,
            color = UiConstants.subTitleColor,
            textAlign = textAlign,
            style = UiConstants.subTitleTypography,
            modifier = modifier
        )
    }
}
