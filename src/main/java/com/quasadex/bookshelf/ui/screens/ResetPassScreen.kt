/*
 * Renders a password reset form inside the onboarding container. Typed text lives in saveable
 * local state, while error flags and messages come from the errors set in the view model's
 * UiState. Each edit only calls onInputsValuesChanged. Both values leave through onSaveClick, from
 * either the save button or the keyboard's Done action. A private helper draws an error message in
 * the error color, and the preview composes the login screen with fake strings.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.components.PasswordInputField
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.shared.ResetPassStrings
import com.quasadex.shared.viewmodels.LoginViewModel
import com.quasadex.shared.viewmodels.ResetPassViewModel
import dimensions.adaptiveDp

/**
 * Error display depends only on uiState, so the caller must validate and return errors.
 * onSaveClick receives the password first and the confirmation second.
 */
@Composable
fun ResetPassScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: ResetPassViewModel.UiState,
    strings: ResetPassStrings,
    onSaveClick: (String, String) -> Unit,
    onInputsValuesChanged: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    OnboardingColumnContainer(
        isLandscape = isLandscape,
        isTablet = isTablet,
        onBackClick = onBackClick,
        modifier = modifier
    ) {

        // Content
        var passwordText by rememberSaveable {
            mutableStateOf("")
        }
        // rememberSaveable keeps both typed values across recomposition and configuration changes
        // such as rotation. The text is held here, not in the view model.
        var confirmPasswordText by rememberSaveable {
            mutableStateOf("")
        }
        // Read during composition so the password field's Next action can move focus down to the
        // confirmation field.
        val focusManager = LocalFocusManager.current

        Spacer(Modifier.height(scaledDp(36)))

        Text(
            text = strings.title,
            color = AppTheme.colors.onSurface,
            style = AppTheme.textPresets.titleLargePresetNormal
        )
        Spacer(Modifier.height(adaptiveDp(16)))

        // Flags the field red when either password error is present. For example, errors =
        // {INVALID_PASSWORD_FORMAT} turns this true.
        val passwordInvalidErrorShown =
            uiState.errors
                .contains(ResetPassViewModel.ErrorType.PASSWORD_REQUIRED) ||
                    uiState.errors
                        .contains(ResetPassViewModel.ErrorType.INVALID_PASSWORD_FORMAT)
        // Despite the variable name, the label is always the plain password label and never
        // changes with errors.
        val passwordInvalidErrorStringResource = strings.passwordLabel
        // Branches are checked in order, so if both errors are present, the required message wins.
        // An empty errors set gives empty supporting text.
        val passwordError = when {
            uiState.errors.contains(ResetPassViewModel.ErrorType.PASSWORD_REQUIRED) -> strings.passwordRequired
            uiState.errors.contains(ResetPassViewModel.ErrorType.INVALID_PASSWORD_FORMAT) -> strings.invalidPasswordFormat
            else -> ""
        }

        // Every keystroke updates the local text and then notifies the caller, in that order.
        PasswordInputField(
            isError = passwordInvalidErrorShown,
            value = passwordText,
            label = passwordInvalidErrorStringResource,
            onValueChange = {
                passwordText = it
                onInputsValuesChanged()
            },
            supportingText = passwordError,
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Next,
            ),
            keyboardActions = KeyboardActions(
                // Move on to the confirmation field
                onNext = { focusManager.moveFocus(FocusDirection.Down) }
            )
        )
        // These two spacers stack, so the gap between the fields is the sum of both heights.
        Spacer(Modifier.height(scaledDp(16)))

        Spacer(Modifier.height(adaptiveDp(16)))
        val confirmPasswordInvalidErrorShown = uiState.errors
            .contains(ResetPassViewModel.ErrorType.PASSWORD_CONFIRM_REQUIRED) ||
                uiState.errors
                    .contains(ResetPassViewModel.ErrorType.PASSWORD_CONFIRM_NO_MATCH)
        val passwordConfirmationInvalidErrorStringResource = strings.confirmPasswordLabel
        // Same precedence as the password field: the required message wins over the no-match
        // message when both are present.
        val confirmPasswordError = when {
            uiState.errors.contains(
                ResetPassViewModel.ErrorType.PASSWORD_CONFIRM_REQUIRED
            ) -> strings.passwordConfirmRequired

            uiState.errors.contains(
                ResetPassViewModel.ErrorType.PASSWORD_CONFIRM_NO_MATCH
            ) -> strings.passwordConfirmNoMatch

            else -> ""
        }
        // The Done action submits the current pair exactly as the save button does, so either path
        // sends the same values.
        PasswordInputField(
            isError = confirmPasswordInvalidErrorShown,
            value = confirmPasswordText,
            label = passwordConfirmationInvalidErrorStringResource,
            onValueChange = {
                confirmPasswordText = it
                onInputsValuesChanged()
            },
            supportingText = confirmPasswordError,
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(
                onDone = { onSaveClick(passwordText, confirmPasswordText) }
            )
        )

        Spacer(Modifier.height(scaledDp(16)))
        // The click lambda reads the state values when it runs, so it sends whatever text is
        // current at the moment of the click.
        GreenButton(
            text = strings.saveButton,
            onClick = {
                onSaveClick(passwordText, confirmPasswordText)
            }
        )

    }
}

/**
 * Shows msg in the theme's error color at the bodySmall font size, with the caller's modifier
 * applied.
 */
@Composable
private fun InputErrorMessage(
    msg: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = msg,
        modifier = modifier,
        color = AppTheme.colors.error,
        fontSize = MaterialTheme.typography.bodySmall.fontSize
    )
}

/**
 * Composes LoginScreen within AppTheme, using a default LoginViewModel.UiState, FakeLoginStrings
 * and no-op callbacks.
 */
@Preview
@Composable
fun ResetPassScreenPreview() {
    AppTheme {
        LoginScreen(
            isLandscape = false,
            isTablet = false,
            uiState = LoginViewModel.UiState(),
            onLoginClick = { p: String, h: String -> },
            onInputsValuesChanged = {},
            strings = FakeLoginStrings(),
            onRegisterClick = {}
        )
    }
}
