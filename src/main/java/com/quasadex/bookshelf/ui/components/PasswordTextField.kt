/*
 * A password entry field that keeps the typed text and a hidden/shown flag in saved state, so both
 * survive configuration changes such as rotation. On each recomposition it picks a masking
 * transformation from the flag. The trailing eye button flips the flag, which swaps the mask, the
 * icon and its spoken label together in the next recomposition. A preview renders the field inside
 * the app theme.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import com.quasadex.bookshelf.ui.theme.AppTheme

@Composable
fun PasswordTextField() {
    // Starts empty, and each keystroke replaces the whole value through onValueChange.
    var password by rememberSaveable { mutableStateOf("") }
    var passwordHidden by rememberSaveable { mutableStateOf(true) }

    // Rebuilt on every recomposition: while the flag is true the characters show as dots, and
    // while it is false they show as plain text.
    var visualTransformation: VisualTransformation =
        if (passwordHidden) PasswordVisualTransformation() else VisualTransformation.None
    val keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Password,
    )

    TextField(
        value = password,
        onValueChange = { password = it },
        label = { Text("Enter password") },
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        singleLine = true,
        trailingIcon = {
            IconButton(onClick = { passwordHidden = !passwordHidden }) {
                // The icon shows the action a tap will take, so while the text is hidden it shows
                // the open eye labelled Show password.
                Icon(
                    imageVector = if (passwordHidden) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                    contentDescription = if (passwordHidden) "Show password" else "Hide password"
                )
            }
        }
    )
}

@Preview(showBackground = true)
@Composable
fun PasswordTextFieldPreview() {
    AppTheme {
        PasswordTextField()
    }
}
