/*
 * Builds a search box from ClearableInputField, adding a search icon, the theme's input style and
 * colors, and an optional placeholder, and forwards every text change to the caller.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.quasadex.bookshelf.R
import theme.AppTheme

@Composable
fun SearchInputField(
	inputValue: String,
	placeholderText: String,
	onValueChanged: (String) -> Unit,
	modifier: Modifier = Modifier,
	enabled: Boolean = false,
	keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
	keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
	// Tracks whether the field currently holds any text
	val hasText = rememberSaveable { mutableStateOf(false) }
	// Arguments up to the icon are passed by position, so their order must match
	// ClearableInputField's parameter list; only the keyboard settings are named.
	ClearableInputField(
		enabled,
		inputValue,
		"",
		{
			hasText.value = it.length > 0
			// Each edit reaches onValueChanged unchanged.
			onValueChanged(it)
		},
		modifier,
		AppTheme.typography.input,
		AppTheme.colors.inputField,
		false,
		MaterialTheme.shapes.medium,
		if (placeholderText.isEmpty()) null else {
			{
				// An empty placeholderText passes null instead of a slot, so no hint is composed;
				// otherwise the hint uses the input text style in the placeholder color.
				Text(
					text = placeholderText,
					color = AppTheme.colors.placeholder,
					style = AppTheme.typography.input
				)
			}
		},
		ImageVector.vectorResource(R.drawable.ic_search),
		keyboardOptions = keyboardOptions,
		keyboardActions = keyboardActions,
	)
}
