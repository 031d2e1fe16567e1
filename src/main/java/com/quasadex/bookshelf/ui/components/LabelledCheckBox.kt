/*
 * Draws a full-width row holding a checkbox and a text label, where a tap anywhere on the row
 * toggles the value, plus a design-time preview. Both the row and the inner CheckBox report the
 * negation of `checked`, so the caller owns the state and must pass the new value back for the box
 * to change.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.utils.scaledDp

@Composable
fun LabelledCheckBox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
    modifier: Modifier = Modifier
) {
    // The ripple is tinted with the primary color, and the interaction source is remembered so it
    // persists across recompositions.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                indication = ripple(color = MaterialTheme.colorScheme.primary),
                interactionSource = remember { MutableInteractionSource() },
                onClick = { onCheckedChange(!checked) }
            )
    ) {
        // The CheckBox callback ignores its own argument and negates `checked`, matching the row
        // click; for example, checked=true sends false.
        CheckBox(
            checked = checked,
            onCheckedChange = { onCheckedChange(!checked) }
        )
        Spacer(modifier = Modifier.size(scaledDp(8)))
        Text(
            text = label,
            style = AppTheme.typography.body,
            color = AppTheme.colors.linkText
        )
    }
}

@Preview(showBackground=true)
@Composable
fun LabelledCheckBoxPreview() {
    // AppTheme wraps the preview because the label reads AppTheme typography and colors.
    AppTheme {
        LabelledCheckBox(
            checked = true,
            onCheckedChange = {},
            label = "Preview Option"
        )
    }
}
