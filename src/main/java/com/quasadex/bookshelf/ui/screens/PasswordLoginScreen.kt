/*
 * Renders the password step of a sign-in flow as a stateless composable that keeps only the typed
 * password and a focus flag locally and hands every action to caller-supplied callbacks. Errors
 * arrive through uiState.inputErrors and drive the field's error flag and supporting text. Typing
 * calls onInputsValuesChanged, leaving the field reports the password through
 * onPasswordInputFinished, and both the keyboard Done action and the sign-in button pass the
 * current password to onLoginClick.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.components.PasswordInputField
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.PasswordLoginStrings
import com.quasadex.shared.viewmodels.PasswordLoginViewModel
import app.theme2.QuasadexTheme

@Composable
fun PasswordLoginScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: PasswordLoginViewModel.UiState,
    strings: PasswordLoginStrings,
    onForgotPasswordClick: () -> Unit,
    onLoginClick: (String) -> Unit,
    onInputsValuesChanged: () -> Unit,
    onPasswordInputFinished: (String) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // rememberSaveable keeps the typed password across configuration changes such as rotation,
    // which matters because the layout changes with isLandscape; the text starts empty.
    val password = rememberSaveable {
        mutableStateOf("")
    }

    OnboardingColumnContainer(
        isLandscape = isLandscape,
        isTablet = isTablet,
        onBackClick = onBackClick,
        modifier = modifier
    ) {
        // The top gap requests 10 in landscape and 20 otherwise, leaving less space above the logo
        // when the screen is wide.
        Spacer(modifier = Modifier.height(getPsdp(if (isLandscape) 10 else 20)))

        // App Logo
        Image(
            painter = painterResource(id = R.drawable.quasadex_logo),
            contentDescription = null,
            modifier = Modifier
        )

        Spacer(modifier = Modifier.height(getPsdp(8)))

        AppTitleAndSubtitle(
            title = strings.title,
            subtitle = strings.description
        )

        Spacer(modifier = Modifier.height(getPsdp(16)))

        // Plain remember means this flag resets to false when the state is recreated, so no loss
        // of focus is reported until the field has been focused again.
        val passwordFocused = remember {
            mutableStateOf(false)
        }

        // Password Input Field
        PasswordInputField(
            isError = uiState.inputErrors.contains(PasswordLoginViewModel.ErrorType.PASSWORD_REQUIRED),
            label = strings.passwordLabel,
            inputValue = password.value,
            onValueChanged = {
                password.value = it
                onInputsValuesChanged()
            },
            modifier = Modifier.onFocusChanged {
                // Report the entered password once the field loses focus
                if (passwordFocused.value && !it.isFocused) {
                    // Only a focused-to-unfocused transition reports the password; the first
                    // unfocused event when the field is composed is skipped because the flag
                    // starts false.
                    onPasswordInputFinished(password.value)
                }
                // The flag is updated after the check so the comparison above sees the previous
                // focus state.
                passwordFocused.value = it.isFocused
            },
            supportingLabel = if (uiState.inputErrors.isNotEmpty() && uiState.inputErrors.contains(PasswordLoginViewModel.ErrorType.PASSWORD_REQUIRED)) {
                // Only PASSWORD_REQUIRED produces a message; any other error type leaves the
                // supporting text empty.
                strings.errorPasswordRequired
            } else {
                ""
            },
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    onLoginClick(password.value)
                }
            )
        )

        Spacer(modifier = Modifier.height(getPsdp(16)))

        // Sign In Button
        GreenButton(
            text = strings.signInBtn,
            onClick = {
                onLoginClick(password.value)
            }
        )

        Spacer(modifier = Modifier.height(getPsdp(16)))

        // The click offset is ignored, so a tap anywhere on the text calls onForgotPasswordClick.
        ClickableText(
            text = AnnotatedString(strings.forgotPassword),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = QuasadexTheme.typography.labelMedium.copy(
                color = QuasadexTheme.colors.blueButton
            ),
            onClick = {
                onForgotPasswordClick()
            })
    }
}
