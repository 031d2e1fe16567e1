/*
 * Draws a text-only action button: a rounded, clickable box whose padding scales through
 * adaptiveDp, with the label centered and tinted by textColor, which defaults to the theme's
 * primary color. A preview shows it inside BookshelfTheme.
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
import androidx.compose.ui.tooling.preview.Preview

import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.BookshelfTheme
import com.quasadex.bookshelf.utils.adaptiveDp

@Composable
fun ShowAllBtn(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    textColor: Color = AppTheme.colors.primary
) {
    // Clip comes before clickable so the press ripple stays inside the rounded shape, and padding
    // comes after clickable so the padded area still accepts taps.
    Box(
        modifier = modifier
            .clip(MaterialTheme.shapes.extraLarge)
            .clickable { onClick() }
            .padding(horizontal = adaptiveDp(16), vertical = adaptiveDp(4))
    ) {
        // Centered action button
        Text(
            text = label,
            style = AppTheme.typography.bodyMedium.copy(
                color = textColor
            ),
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

@Preview(showBackground = true)
@Composable
fun ShowAllPreview() {
    adaptiveDp(100)
    BookshelfTheme {
        // The empty lambda makes taps do nothing in the preview.
        ShowAllBtn(label = "Show All", onClick = {})
    }
}
