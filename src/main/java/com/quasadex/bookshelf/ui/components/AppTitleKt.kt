/*
 * Shows a title in the shared title colour and typography, and emits nothing at all when the text
 * is empty.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import app.theme2.UiConstants

@Composable
fun AppTitle(
    text: String,
    titleAlign: TextAlign = TextAlign.Start,
    modifier: Modifier = Modifier,
) {
    // Skipping empty text keeps an empty Text node out of the parent's layout, so arranged spacing
    // is not added around it.
    if (text.isNotEmpty()) {
        Text(
            text = text,
            modifier = modifier,
            color = UiConstants.titleColor,
            textAlign = titleAlign,
            style = UiConstants.titleTypography,
        )
    }
}
