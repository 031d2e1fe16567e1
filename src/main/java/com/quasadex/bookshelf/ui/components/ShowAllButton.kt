/*
 * Renders a label as a tappable caption in the accent color by default. It is clipped to the
 * theme's extraLarge shape and padded on all sides.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.quasadex.bookshelf.utils.getPsdp
import app.theme2.QuasadexTheme

@Composable
fun showAllButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = QuasadexTheme.colors.accent
) {
    // Clip is applied before clickable, so the press indication stays rounded. Padding comes after
    // clickable, so the padding is part of the touch area.
    Box(
        modifier = modifier
            .clip(MaterialTheme.shapes.extraLarge)
            .clickable { onClick.invoke() }
            .padding(horizontal = getPsdp(16), vertical = getPsdp(4))
    ) {
        // copy changes only the color of the theme caption style. CenterEnd matters only when the
        // caller's modifier makes the box wider than the text.
        Text(
            text = label,
            modifier = Modifier.align(Alignment.CenterEnd),
            style = QuasadexTheme.typography.caption.copy(color = color)
        )
    }
}
