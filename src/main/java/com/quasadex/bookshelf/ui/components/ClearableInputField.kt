/*
 * Adds a clear button to InputField that appears only while the text is non-empty. Its visibility
 * flag is saved across recreation, set when the field is first composed, then updated on each edit
 * through the wrapped callback and on the clear click.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.ui.theme.BookshelfTheme

@Composable
fun ClearableInputField(
    isError: Boolean,
    inputValue: String,
    label: String,
    onValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle? = null,
    backgroundColor: Color = Color.Unspecified,
    hasBorder: Boolean = true,
    shape: Shape = MaterialTheme.shapes.small,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: ImageVector? = null,
    supportingLabel: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // The flag is seeded once from inputValue, so "abc" starts with the button shown and "" starts
    // with it hidden.
    var showClearButton by rememberSaveable {
        mutableStateOf(
            inputValue.isNotEmpty()
        )
    }
    // A null icon leaves InputField with no trailing icon, so there is nothing to click while the
    // text is empty.
    val trailingIcon: ImageVector? =
        if (showClearButton) ImageVector.vectorResource(R.drawable.clear_input) else null

    // Edits set the flag before the caller sees them, so deleting the last character hides the
    // button. The clear click sends "" straight to the caller and then hides the button.
    InputField(
        isError = isError,
        inputValue = inputValue,
        label = label,
        onValueChanged = {
            showClearButton = it.isNotEmpty()
            onValueChanged(it)
        },
        modifier = modifier,
        textStyle = textStyle,
        backgroundColor = backgroundColor,
        hasBorder = hasBorder,
        shape = shape,
        supportingLabel = supportingLabel,
        placeholder = placeholder,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        onIconClick = {
            onValueChanged("")
            showClearButton = false
        },
    )
}

/**
 * The theme's content block is empty, so this preview does not draw the field.
 */
@Composable
@Preview(showBackground = true, showSystemUi = true)
fun ClearableInputFieldPreview() {
    BookshelfTheme(false) {
    }
}
