/*
 * Provides a reusable outlined text input for Compose screens, wrapping Material 3's
 * OutlinedTextField with the app theme's typography and colours. Text state is hoisted: the field
 * displays inputValue and reports each edit through onValueChanged. The caller must store the new
 * text and pass it back for typing to appear. The label is used only as the default placeholder,
 * icons are optional, and a trailing icon button forwards taps to onActionButtonClick. Helper
 * text, when given, is laid out beneath the field in the same column and follows isError for its
 * colour.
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
import androidx.compose.ui.text.style.TextOverflow

import com.quasadex.bookshelf.utils.scaledDp

import theme.AppTheme

/**
 * Colours and type are read from AppTheme during composition, so they follow whichever theme is in
 * scope. The default shape is taken from MaterialTheme where the function is called.
 */
@Composable
fun InputField(
    isError: Boolean,
    inputValue: String,
    label: String,
    onValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle? = null,
    containerColor: Color = Color.Transparent,
    enabled: Boolean = true,
    shape: Shape = MaterialTheme.shapes.extraSmall,
    supportingText: String = "",
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: ImageVector? = null,
    actionIcon: ImageVector? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    singleLine: Boolean = true,
    minLines: Int = 1,
    maxLines: Int = Int.MAX_VALUE,
    readOnly: Boolean = false,
    onActionButtonClick: (() -> Unit)? = null
) {
    Column {
        // The caller's modifier is kept, and fillMaxWidth is appended after it, so the field
        // always stretches to its parent's width.
        OutlinedTextField(
            value = inputValue,
            placeholder = placeholder ?: {
                // This is used only when no placeholder is passed. A custom placeholder replaces
                // the label entirely, since label is not otherwise handed to the text field.
                // maxLines mirrors the field's own limit, so with the default Int.MAX_VALUE the
                // label can wrap to several lines before any ellipsis applies.
                Text(
                    text = label,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    style = AppTheme.typography.bodyLarge
                )
            },
            onValueChange = { onValueChanged(it) },
            modifier = modifier.fillMaxWidth(),
            textStyle = textStyle ?: AppTheme.typography.bodyLarge,
            leadingIcon = if (leadingIcon != null) {
                {
                    Icon(imageVector = leadingIcon, contentDescription = "")
                }
            } else {
                // Passing null rather than an empty lambda leaves the leading icon slot unset.
                null
            },
            trailingIcon = {
                if (actionIcon != null) {
                    // The button appears whenever actionIcon is set, even without a handler. If
                    // onActionButtonClick is null, a tap does nothing.
                    IconButton(onClick = { onActionButtonClick?.invoke() }) {
                        Icon(imageVector = actionIcon, contentDescription = "")
                    }
                }
            },
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            visualTransformation = visualTransformation,
            singleLine = singleLine,
            readOnly = readOnly,
            minLines = minLines,
            maxLines = maxLines,
            isError = isError,
            shape = shape,
            // enabled only switches the border colours; the field itself is always enabled
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = if (enabled) AppTheme.colorScheme.surfaceVariant else AppTheme.extendedColors.outline,
                unfocusedBorderColor = if (enabled) AppTheme.colorScheme.surfaceVariant else AppTheme.extendedColors.outline,
                errorBorderColor = if (enabled) AppTheme.colorScheme.error else AppTheme.extendedColors.outline,
                focusedTextColor = AppTheme.colorScheme.onSurface,
                unfocusedTextColor = AppTheme.colorScheme.onSurface,
                errorTextColor = AppTheme.colorScheme.error,
                focusedTrailingIconColor = AppTheme.colorScheme.onSurface,
                unfocusedTrailingIconColor = AppTheme.colorScheme.onSurface,
                errorTrailingIconColor = AppTheme.colorScheme.error,
                focusedLeadingIconColor = AppTheme.colorScheme.onSurface,
                unfocusedLeadingIconColor = AppTheme.colorScheme.onSurface,
                errorLeadingIconColor = AppTheme.colorScheme.error,
                focusedContainerColor = containerColor,
                unfocusedContainerColor = containerColor,
                disabledContainerColor = containerColor,
                errorContainerColor = containerColor,
            )
        )

        // Optional supporting text below the input box
        if (supportingText.isNotEmpty()) {
            // The 8 and 16 offsets go through scaledDp rather than being used as raw dp values.
            Spacer(modifier = Modifier.height(scaledDp(8)))
            // The colour depends only on isError, so passing enabled as false does not change this
            // text.
            Text(
                text = supportingText,
                color = if (isError) AppTheme.colorScheme.error else AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.labelMedium,
                modifier = Modifier
                    .padding(start = scaledDp(16))
            )
        }
    }
}
