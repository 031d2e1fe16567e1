/*
 * Draws a labelled, themed outlined text field: an optional label above, the field itself, and
 * optional supporting text below that turns to the error color when isError is set. The function
 * builds the leading and trailing icon slots and one color set from AppTheme, then hands the
 * caller's value, callback, keyboard and line settings straight to OutlinedTextField. It keeps no
 * state of its own, so the caller must store each new value from onValueChanged and pass it back
 * as inputValue. The preview wraps one instance in Theme.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.Theme
import com.quasadex.bookshelf.utils.Dimens

/**
 * The field always shows inputValue; typing only calls onValueChanged, so the text on screen
 * changes only when the caller recomposes with the new string.
 */
@Composable
fun InputField(
    isError: Boolean,
    inputValue: String,
    label: String,
    onValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle? = null,
    backgroundColor: Color = Color.Unspecified,
    hasBorder: Boolean = true,
    shape: Shape = MaterialTheme.shapes.small,
    supportingLabel: String = "",
    placeholder: (@Composable () -> Unit)? = null,
    leadingIcon: ImageVector? = null,
    trailingIcon: ImageVector? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    singleLine: Boolean = true,
    minLines: Int = 1,
    maxLines: Int = Int.MAX_VALUE,
    onIconClick: (() -> Unit)? = null
) {
    // Without a leadingIcon this stays null, so OutlinedTextField gets no leading slot and
    // reserves no room for one.
    val leading = leadingIcon?.let {
        @Composable {
            Icon(
                imageVector = leadingIcon,
                contentDescription = ""
            )
        }
    }

    // The trailing slot is always present; it stays empty without an icon
    val trailing = @Composable {
        if (trailingIcon != null) {
            // A click calls onIconClick only if one was given; with a trailingIcon but no
            // onIconClick the button is still drawn and clicking it does nothing.
            IconButton(
                onClick = {
                    onIconClick?.invoke()
                }
            ) {
                Icon(
                    imageVector = trailingIcon,
                    contentDescription = "",
                )
            }
        }
    }


    // hasBorder = false keeps the outline but paints the focused, unfocused and error borders in
    // AppTheme.disabledColors.outline. All four container states use backgroundColor, which
    // defaults to Color.Unspecified.
    val inputColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = AppTheme.colors.onSurface,
        unfocusedTextColor = AppTheme.colors.onSurface,
        errorTextColor = AppTheme.colors.error,
        focusedContainerColor = backgroundColor,
        unfocusedContainerColor = backgroundColor,
        disabledContainerColor = backgroundColor,
        errorContainerColor = backgroundColor,
        focusedBorderColor = if (hasBorder) AppTheme.colors.primary else AppTheme.disabledColors.outline,
        unfocusedBorderColor = if (hasBorder) AppTheme.colors.primary else AppTheme.disabledColors.outline,
        errorBorderColor = if (hasBorder) AppTheme.colors.error else AppTheme.disabledColors.outline,
        focusedLeadingIconColor = AppTheme.colors.onSurface,
        unfocusedLeadingIconColor = AppTheme.colors.onSurface,
        errorLeadingIconColor = AppTheme.colors.error,
        focusedTrailingIconColor = AppTheme.colors.onSurface,
        unfocusedTrailingIconColor = AppTheme.colors.onSurface,
        errorTrailingIconColor = AppTheme.colors.error
    )

    Column {
        // An empty label skips both the Text and its 4-unit spacer, so the field moves to the top
        // of the column.
        if (label.isNotEmpty()) {
            Text(
                text = label,
                color = AppTheme.colors.onSurface,
                style = AppTheme.typography.labelSmall
            )
            Spacer(modifier = Modifier.height(Dimens.spacing(value = 4)))
        }

        // The caller's modifier applies only to the text field, not to the label or supporting
        // text, and fillMaxWidth is chained after it. A null textStyle falls back to
        // AppTheme.typography.bodyLarge.
        OutlinedTextField(
            value = inputValue,
            onValueChange = { onValueChanged(it) },
            modifier = modifier.fillMaxWidth(),
            textStyle = textStyle ?: AppTheme.typography.bodyLarge,
            placeholder = placeholder,
            leadingIcon = leading,
            trailingIcon = trailing,
            isError = isError,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            minLines = minLines,
            shape = shape,
            colors = inputColors
        )

        // An empty supportingLabel drops both the 8-unit spacer and the text, so nothing is drawn
        // below the field.
        if (supportingLabel.isNotEmpty()) {
            Spacer(modifier = Modifier.height(Dimens.spacing(value = 8)))
            Text(
                text = supportingLabel,
                modifier = Modifier.padding(start = Dimens.spacing(value = 16)),
                color = if (isError) AppTheme.colors.error else AppTheme.colors.onSurface,
                style = AppTheme.typography.bodySmall,
            )
        }
    }
}

@Preview(
    showBackground = true
)
@Composable
fun InputFieldPreview() {
    Theme {
        // Shows the default look: a "Password" label, no error, no supporting text, no icons and
        // the primary-colored border.
        InputField(
            inputValue = "lll",
            label = "Password",
            onValueChanged = {},
            isError = false
        )
    }
}
