/*
 * Wraps InputField as a password field that starts masked unless showPassword is true, and lets
 * the user tap the trailing eye icon to show or hide the text. The visibility flag lives in
 * saveable local state, so it survives configuration changes. The text itself stays with the
 * caller through inputValue and onValueChanged. Each recomposition derives the icon, the keyboard
 * type and the visual transformation from that one flag.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.ui.theme.AppTheme

@Composable
fun PasswordInputField(
    isError: Boolean,
    inputValue: String,
    label : String,
    onValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    showPassword: Boolean = false,
    supportingLabel: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // showPassword only seeds the first value, because rememberSaveable has no keys here; later
    // changes to the parameter are ignored once state exists.
    var passwordVisible by rememberSaveable { mutableStateOf(showPassword)}
    val trailingIcon = ImageVector.vectorResource(
        if (passwordVisible)
            R.drawable.toggle_password_on // Eye icon when visible
        else
            R.drawable.toggle_password_off // Eye icon when hidden
    )
    // copy keeps the caller's other options, such as imeAction, but always sets the Password
    // keyboard type, replacing any keyboardType the caller passed.
    val passwordKeyboardOptions = keyboardOptions.copy(keyboardType = KeyboardType.Password)
    // The masking applies only to what is displayed, so inputValue and onValueChanged still carry
    // the plain text.
    val visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation()
    // Tapping the icon flips passwordVisible, which recomposes this function and swaps the icon
    // and the transformation together.
    InputField(
        isError = isError,
        inputValue = inputValue,
        label = label,
        onValueChanged = onValueChanged,
        modifier = modifier,
        supportingLabel = supportingLabel,
        trailingIcon = trailingIcon,
        keyboardOptions = passwordKeyboardOptions,
        keyboardActions = keyboardActions,
        visualTransformation = visualTransformation,
        onIconClick = {
            passwordVisible = !passwordVisible
        }
    )
}

@Composable
@PhonePreview
fun PasswordInputFieldPreview(){
    AppTheme {
        // Preview-local state lets typing in the first field update its shown value.
        var normalFieldValue by remember { mutableStateOf("") }

        Column(modifier = Modifier.padding(16.dp)) {

            Text(
                "Password Input Field (Normal State)",
                style = MaterialTheme.typography.bodyLarge,
                color = Color.Unspecified
            )
            Spacer(Modifier.height(8.dp))
            PasswordInputField(
                isError = false,
                inputValue = normalFieldValue,
                label = "Password",
                onValueChanged = {normalFieldValue = it},
                supportingLabel = "Password length should be between 8 and 20 characters long"
            )

            Spacer(Modifier.height(32.dp))
            Text(
                "Error State",
                style = MaterialTheme.typography.bodyMedium,
                color = Color.Unspecified
            )
            Spacer(Modifier.height(8.dp))
            // inputValue is a constant here, so typing does not change the displayed text, while
            // the callback writes to the first field's state.
            PasswordInputField(
                isError = true,
                inputValue = "short",
                label = "Password",
                onValueChanged = {normalFieldValue = it},
                supportingLabel = "Password is too short"
            )
        }
    }
}
