/*
 * Shows a coin icon followed by a text label in one row, both centred vertically with a fixed gap
 * between them.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.utils.getPsdp
import app.theme2.QuasadexTheme

/**
 * iconSize sets only the icon; the text size comes from the theme style, so the two do not scale
 * together.
 */
@Composable
fun TokensWithLabel(
    label: String, textColor: Color = QuasadexTheme.colors.xicon,
    iconSize: Dp = getPsdp(20), modifier: Modifier = Modifier

) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(
            getPsdp(6)
        ), verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null, so accessibility services announce only the label next to
        // the icon.
        Image(
            painter = painterResource(id = R.drawable.coin),
            contentDescription = null,
            modifier = Modifier.size(iconSize)
        )
        // textColor replaces the colour of the theme style and keeps its other text settings.
        Text(
            label, color = textColor, style = QuasadexTheme.typography.pintushupff
        )
    }
}
