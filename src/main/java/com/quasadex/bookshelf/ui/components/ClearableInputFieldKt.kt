/*
 * Wraps InputField with a clear button. A saveable flag records whether the field holds text, and
 * the clear icon is passed as the trailing icon only while that flag is set. Typing goes through
 * onTextEntered and the clear button goes through clearText; both update the flag and pass the new
 * value to onValueChanged.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import com.quasadex.bookshelf.R

@Composable
fun ClearableInputField(
    enabled: Boolean,
    inputValue: String,
    label: String,
    onValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle? = null,
    textColor: Color = Color.Unspecified,
    singleLine: Boolean = true,
    shape: Shape = MaterialTheme.shapes.medium,
    prefix: (@Composable () -> Unit)? = null,
    leadingIcon: ImageVector? = null,
    placeholder: String = "",
    maxLines: Int = 1,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // Seeded once from the first inputValue and kept across recomposition and saved-state restore.
    // After that, only onTextEntered and clearText change it.
    val hasText = rememberSaveable { mutableStateOf(inputValue.isNotEmpty()) }
    // The icon follows the flag: typing "a" shows it, and deleting back to "" hides it.
    val trailingIcon: ImageVector? = when { hasText.value -> renderIcon() else -> null }

    InputField(
        enabled,
        inputValue,
        label,
        { onTextEntered(onValueChanged, hasText, it) },
        modifier,
        textStyle,
        textColor,
        singleLine,
        shape,
        placeholder,
        prefix,
        leadingIcon,
        trailingIcon,
        keyboardOptions,
        keyboardActions,
        maxLines = maxLines,
        onClearClick = { clearText(onValueChanged, hasText) })
}

private fun onTextEntered(
    onValueChanged: (String) -> Unit,
    hasText: MutableState<Boolean>,
    it: String
) {
    // The flag is set before forwarding, so the icon's visibility matches the text just entered.
    hasText.value = it.isNotEmpty()
    onValueChanged(it)
}

private fun clearText(
    onValueChanged: (String) -> Unit,
    hasText: MutableState<Boolean>
) {
    // The caller gets the empty value first, and the icon then disappears on the next
    // recomposition once the flag drops.
    onValueChanged("")
    hasText.value = false
}

/**
 * Must be composable because vectorResource loads the drawable through the composition.
 */
@Composable
private fun renderIcon(): ImageVector {
    // Clear icon drawable resource
    return ImageVector.vectorResource(id = R.drawable.clear_input)
}
