/*
 * Renders a full-width button with a single-line label by handing Btn a fixed height, the large
 * rounded theme shape and the caller's click handler. The container takes the theme's border
 * colour and the label takes the primary colour.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.bookshelf.utils.scaledDp
import app.theme2.QuasadexTheme

@Composable
fun QuizSummaryButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Btn(
        width = scaledDp(0),
        height = 46.psdp,
        containerColor = QuasadexTheme.colors.border,
        shape = MaterialTheme.shapes.extraLarge,
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        content = {
            Text(
                text = label,
                color = QuasadexTheme.colors.primary,
                maxLines = 1,
                style = QuasadexTheme.typography.labelLarge
            )
        }
    )
}
