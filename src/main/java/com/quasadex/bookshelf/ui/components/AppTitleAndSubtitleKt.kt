/*
 * Stacks a title above a subtitle in a full-width column, passing one alignment to both and
 * putting a configurable gap between them.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun AppTitleAndSubtitle(
    title: String,
    subtitle: String,
    spacing: Dp = 0.dp,
    titleAlign: TextAlign = TextAlign.Start,
    modifier: Modifier = Modifier,
    titleModifier: Modifier = Modifier,
    subtitleModifier: Modifier = Modifier,
) {
    // spacedBy places the gap only between children that are actually emitted, so an empty title
    // (which AppTitle skips) leaves no gap above the subtitle.
    Column(
        verticalArrangement = Arrangement.spacedBy(spacing),
        modifier = modifier.fillMaxWidth(),
    ) {
        AppTitle(title, titleAlign, modifier = titleModifier)
        AppSubtitle(subtitle, titleAlign, modifier = subtitleModifier)
    }
}
