/*
 * Draws a two-state checkbox as an icon button that shows either a checked or an unchecked vector
 * drawable, along with a preview that hosts two of them. The control holds no state of its own.
 * Each click reports the negated value through onCheckedChange, and the caller must store it and
 * pass it back as checked before the image changes, as the preview does with remembered state.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import com.WisdomEdition.Quasadex.Bookshelf.R

import com.quasadex.bookshelf.ui.theme.QuasadexNativeAppTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckBox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Allows the icon button to be smaller than the minimum touch target size.
    CompositionLocalProvider(
        LocalMinimumInteractiveComponentEnforcement provides false,
    ) {
        IconButton(
            onClick = { onCheckedChange(!checked) },
            modifier = modifier
        ) {
            // Tint is Color.Unspecified so the drawable keeps its own colours instead of taking
            // the button's content colour. A null description marks the icon as decorative for
            // accessibility services.
            Icon(
                ImageVector.vectorResource( if (checked) R.drawable.checkbox_checked else R.drawable.checkbox_unchecked),
                contentDescription = null,
                tint = Color.Unspecified
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun CheckBoxPreview() {
    // Each box remembers its own flag, and both start as true. So both render checked and toggle
    // independently when clicked in an interactive preview.
    val checkBoxContent: @Composable () -> Unit = {
        var checkedState1 by remember { mutableStateOf(true) }
        var checkedState2 by remember { mutableStateOf(true) }
        Column {
            CheckBox(
                checked = checkedState1,
                onCheckedChange = { checkedState1 = it }
            )
            CheckBox(
                checked = checkedState2,
                onCheckedChange = { checkedState2 = it }
            )
        }
    }

    QuasadexNativeAppTheme(content = checkBoxContent)
}
