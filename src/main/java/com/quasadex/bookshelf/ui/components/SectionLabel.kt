/*
 * Lays out a section heading as one full-width row, with the label text on the left and, only when
 * showAll is true, a show-all button pushed to the right edge by SpaceBetween.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow

import com.quasadex.bookshelf.utils.dimension

import theme.AppTheme

@Composable
fun SectionLabel(
    label: String,
    modifier: Modifier = Modifier,
    showAllText: String = "",
    showAll: Boolean = false,
    hasTopSpacing: Boolean = true,
    color: Color = AppTheme.colors.label,
    onShowAllClick: (() -> Unit)? = null,
    uppercase: Boolean = true,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                top = if (hasTopSpacing) dimension(24) else dimension(0),
                bottom = dimension(8),
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = if (uppercase) label.uppercase() else label,
            color = color,
            style = AppTheme.typography.label,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
            maxLines = 2,
        )
        if (showAll) {
            // The lambda is built even when onShowAllClick is null, so the button still shows and
            // a click does nothing.
            showAllButton(
                showAllText, { onShowAllClick?.invoke() }
            )
        }
    }
}
