package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quasadex.shared.models.BookLevel
import shape.Shapes
import app.theme2.QuasadexTheme

/**
 * Book level badge (read-only)
 * Displays a level with colored background, border, and text
 * No interaction, pure presentation
 */
@Composable
fun BookLevelComponent(
    level: BookLevel,
    size: Dp,              // Size in dp for the display
    modifier: Modifier = Modifier
) {
    // Font size is three quarters of the badge size, truncated to a whole number, so a 20dp badge
    // gives 15sp text. Because sp follows the user's font scale while the box is fixed in dp, a
    // large font setting can make the label outgrow the badge.
    val fontSize = (size.value * 0.75f).toInt().sp  // Text size scales with box size

    // The outer box takes the caller's modifier, so if it is larger than size the badge sits in
    // its bottom-end corner.
    Box(
        modifier = modifier
    ) {
        // Colored, bordered badge pinned to the bottom end of the outer box
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(size)
                .background(
                    color = Color(android.graphics.Color.parseColor(level.backgroundColor)),
                    shape = Shapes.buttonShape
                )
                .border(
                    width = 1.dp,
                    color = QuasadexTheme.colors.surfaceVariant,
                    shape = Shapes.buttonShape
                )
                .clip(Shapes.buttonShape)
        ) {
            // parseColor throws IllegalArgumentException on a colour string it cannot parse, so
            // both backgroundColor and textColor must be valid colour strings.
            Text(
                text = level.label,
                color = Color(android.graphics.Color.parseColor(level.textColor)),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = QuasadexTheme.typography.label.copy(fontSize = fontSize),
                modifier = Modifier
                    .align(Alignment.Center),
            )
        }
    }
}
