/*
 * Shows a full-width button whose content is a one-line text label, coloured and styled from
 * AppTheme, and passes clicks to the caller's onClick; a preview renders it with a sample label.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.Theme
import com.quasadex.bookshelf.utils.Dimens
import dimens.SpacingDimens

@Composable
fun QuizSummaryButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth is chained onto the caller's modifier, so any modifiers the caller passes are
    // kept.
    PrimaryButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth(),
        containerColor = AppTheme.colors.buttonBackground,
        elevation = SpacingDimens.spacing(0),
        shape = Dimens.scaled(46),
        shape2 = MaterialTheme.shapes.a(),
    ) {
        // maxLines = 1 keeps a long label on a single line.
        Text(
            text = label,
            color = AppTheme.colors.buttonContent,
            maxLines = 1,
            style = AppTheme.typography.buttonText
        )
    }
}

@Preview
@Composable
fun QuizSummaryButtonPreview() {
    Theme {
        QuizSummaryButton(label = "Quiz summary", onClick = {})
    }
}
