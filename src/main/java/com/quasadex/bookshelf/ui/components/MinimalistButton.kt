/*
 * Renders a full-width button whose label is upper-cased and kept to one line, colored by
 * textColor, which defaults to the theme's secondaryContainer. The container styling is passed to
 * Btn as positional arguments, so their order must match Btn's parameters; only shape is named.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.utils.spacingDp

import com.quasadex.bookshelf.utils.scaledDp

@Composable
fun MinimalistButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    textColor: Color = AppTheme.colors.secondaryContainer
) {
    // fillMaxWidth is chained after the caller's modifier, so the button stretches to whatever
    // width the caller's constraints allow.
    Btn(
        onClick,
        modifier.fillMaxWidth(),
        AppTheme.surfaceColors.secondary,
        AppTheme.colors.onSecondary,
        0.scaledDp,
        spacingDp(46),
        shape = MaterialTheme.shapes.extraSmall
    ) {
        Text(
            text = label.uppercase(),
            style = AppTheme.typography.title,
            color = textColor,
            maxLines = 1
        )
    }
}

@Preview(
    name = "Light Mode",
    showBackground = true,
    backgroundColor = 0xFFFFFFFFL
)
@Composable
fun MinimalistButtonPreview() {
    AppTheme {
        MinimalistButton(label = "Start Logging Play Time", onClick = {})
    }
}
