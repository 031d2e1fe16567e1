/*
 * Builds a password field on top of the shared inputField component by adding a show/hide toggle.
 * Whether the text is visible is held in rememberSaveable state, so it survives recreation such as
 * a configuration change. initialPasswordVisibility is read only on the first composition, and
 * later changes to it are ignored. Tapping the toggle runs onVisibilityToggle, which flips that
 * state and triggers recomposition. The recomposition then picks both the icon and the visual
 * transformation from the new value. The caller's keyboard options are copied with keyboardType
 * forced to Password, so any other type the caller passes is overridden.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.res.vectorResource
import com.quasadex.bookshelf.R

/**
 * Password input field that uses the shared inputField component
 * but always has password characteristics and a visibility toggle
 */
@Composable
fun PasswordInputField(
    enabled: Boolean,
    inputValue: String,
    label: String,
    onValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    initialPasswordVisibility: Boolean = false,
    placeholder : String = "",
    minLine: Int = 1,
    trailingIcon: (@Composable () -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // State to track password visibility
    var passwordVisible by rememberSaveable { mutableStateOf(initialPasswordVisibility) }
    
    // Password toggle icons
    val visibilityIcon = if (passwordVisible) {
        // While the text is shown, the open-eye icon is used.
        ImageVector.vectorResource(R.drawable.ic_visibility)
    } else {
        // While the text is masked, the crossed-out icon is used.
        ImageVector.vectorResource(R.drawable.ic_visibility_off)
    }
    
    // Apply password keyboard type
    val pwdKeyboardOptions = keyboardOptions.copy(
        keyboardType = KeyboardType.Password
    )
    
    // Use shared inputField with password behavior
    inputField(
        enabled = enabled,
        inputValue = inputValue,
        label = label,
        onValueChanged = onValueChanged,
        modifier = modifier,
        trailingIcon = trailingIcon,
        visibilityIcon = visibilityIcon,
        visualTransformation = if (passwordVisible) {
            // No transformation, so the raw password text is displayed as typed.
            VisualTransformation.None
        } else {
            // Masks each character on screen, while onValueChanged still receives the real text.
            PasswordVisualTransformation()
        },
        minLine = minLine,
        keyboardOptions = pwdKeyboardOptions,
        keyboardActions = keyboardActions,
        placeHolder = placeholder,
        onVisibilityToggle = { passwordVisible = !passwordVisible }
    )
}
