/*
 * Renders a login form as a stateless Compose screen. The caller supplies the view model's
 * UiState, the LoginStrings texts and the callbacks, while the screen keeps only the typed
 * identifier and password in saveable local state. On every recomposition the field error flags
 * and supporting texts are rebuilt from uiState.errors. Each edit updates the local text and then
 * calls onInputsValuesChanged. Submitting passes both texts, unchecked, to onLoginClick, and any
 * validation result comes back as errors in the next UiState.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.quasadex.bookshelf.ui.components.Btn
import com.quasadex.bookshelf.ui.components.ClearableInputField
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.components.PasswordInputField
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.Theme
import com.quasadex.bookshelf.utils.Dimens
import com.quasadex.shared.viewmodels.LoginViewModel
import com.quasadex.shared.LoginStrings

/**
 * Both inputs use rememberSaveable, so they survive configuration changes. passText lives in the
 * outer function body, while identifierText lives inside the container's content lambda. The
 * login, Done and forgot-password handlers read whatever values these hold at the moment they run.
 */
@Composable
fun LoginScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: LoginViewModel.UiState,
    strings: LoginStrings,
    onForgotPasswordClick: (String) -> Unit,
    onLoginClick: (String, String) -> Unit,
    onZalvarixClick: () -> Unit,
    onUniloginClick: () -> Unit,
    onInputsValuesChanged: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Хранение состояния в полях ввода
    var passText by rememberSaveable { mutableStateOf("") }

    OnboardingColumnContainer(
        isLandscape,
        isTablet,
        onBackClick,
        modifier
    ) {
        // Held inside the content lambda because the login and forgot-password handlers declared
        // in this block read it directly.
        var identifierText by rememberSaveable { mutableStateOf("") }
        val focusManager = LocalFocusManager.current
        // Only the three identifier error types mark this field red. A state that holds just
        // PASSWORD_REQUIRED leaves it unmarked.
        val isIdentifierError = uiState.errors.contains(LoginViewModel.ErrorType.EMAIL_OR_USERNAME_REQUIRED)
                || uiState.errors.contains(LoginViewModel.ErrorType.INVALID_EMAIL_FORMAT)
                || uiState.errors.contains(LoginViewModel.ErrorType.INVALID_PHONE_FORMAT)

        Spacer(Modifier.height(Dimens.dp(40)))
        Text(strings.title, color = AppTheme.colors.textPrimary, style = AppTheme.typography.headline)
        Spacer(Modifier.height(Dimens.dp(4)))
        Text(strings.subtitle, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
        Spacer(Modifier.height(Dimens.dp(16)))

        // The checks run in order, so the first match wins. For errors {INVALID_EMAIL_FORMAT,
        // INVALID_PHONE_FORMAT} only invalidEmailError is shown. With no errors, or with only
        // password errors, the text is empty.
        val identifierErrorText = if (uiState.errors.isNotEmpty()) {
            when {
                uiState.errors.contains(LoginViewModel.ErrorType.EMAIL_OR_USERNAME_REQUIRED) ->
                    strings.identifierRequiredError
                uiState.errors.contains(LoginViewModel.ErrorType.INVALID_EMAIL_FORMAT) ->
                    strings.invalidEmailError
                uiState.errors.contains(LoginViewModel.ErrorType.INVALID_PHONE_FORMAT) ->
                    strings.invalidPhoneError
                else -> ""
            }
        } else ""

        // The local text is updated before onInputsValuesChanged runs. That callback takes no
        // arguments, so the parent learns that an edit happened but not the new value.
        // ImeAction.Next together with moveFocus(Down) sends focus on to the password field below.
        ClearableInputField(
            isError = isIdentifierError,
            text = identifierText,
            label = strings.identifierLabel,
            onTextChanged = {
                identifierText = it
                onInputsValuesChanged()
            },
            supportingText = identifierErrorText,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Next, // ⬅️ на enter перейдёт к паролю
                keyboardType = KeyboardType.Email
            ),
            keyboardActions = KeyboardActions(
                onNext = { focusManager.moveFocus(FocusDirection.Down) }
            )
        )

        Spacer(Modifier.height(Dimens.dp(16)))

        // PASSWORD_REQUIRED is the only error type that marks the password field. The identifier
        // errors never touch it.
        val isPasswordError = uiState.errors.contains(LoginViewModel.ErrorType.PASSWORD_REQUIRED)
        val passwordErrorText = if (uiState.errors.isNotEmpty()) when {
            uiState.errors.contains(LoginViewModel.ErrorType.PASSWORD_REQUIRED) ->
                strings.passwordRequiredError

            else -> ""
        } else ""

        // The Done key calls onLoginClick with the same two values as the login button, so both
        // paths submit identically.
        PasswordInputField(
            isError = isPasswordError,
            text = passText,
            label = strings.passwordLabel,
            onTextChanged = {
                passText = it
                onInputsValuesChanged()
            },
            supportingText = passwordErrorText,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done // ⬅️ на enter выполняем действие "вход"
            ),
            keyboardActions = KeyboardActions(
                onDone = { onLoginClick(identifierText, passText) }
            )
        )

        Spacer(Modifier.height(Dimens.dp(16)))

        // The current texts are forwarded as they are, even when empty. This screen does no
        // checking of its own.
        GreenButton(
            strings.loginButton,
            onClick = { onLoginClick(identifierText, passText) },
        )

        Spacer(Modifier.height(Dimens.dp(8)))

        // Receives the identifier as currently typed, which may be empty. The password is not
        // passed.
        ClickableText(
            text = AnnotatedString(strings.forgotPasswordLabel),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = AppTheme.typography.link.copy(color = AppTheme.colors.textPrimary),
            onClick = { onForgotPasswordClick(identifierText) }
        )

        // Padding comes before height and background in the chain. Only the 1dp line is filled
        // with the divider color, and 16 of space sits above and below it.
        Spacer(
            Modifier
                .padding(vertical = Dimens.dp(16))
                .fillMaxWidth()
                .height(1.dp)
                .background(AppTheme.colors.divider)
        )
        Text(
            strings.orLabel,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.caption
        )
        Spacer(Modifier.height(Dimens.dp(8)))

        // The two children each have weight 0.5f, so they split the row's width equally after the
        // 16 gap between them.
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp(16))
        ) {
            // The background is clipped to CircleShape while the border follows
            // MaterialTheme.shapes.extraLarge, so the fill and the outline can differ in shape.
            // The label is a literal string rather than coming from strings.
            Btn(
                onClick = { onZalvarixClick() },
                modifier = Modifier
                    .background(AppTheme.extendedColors.surface, CircleShape)
                    .border(1.dp, AppTheme.colors.textPrimary, MaterialTheme.shapes.extraLarge)
                    .weight(0.5f),
                containerColor = AppTheme.extendedColors.surface,
                height = Dimens.dp(46)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Default.School,
                        null,
                        tint = AppTheme.colors.warnContent
                    )
                    Spacer(Modifier.width(Dimens.dp(8)))
                    Text("Zalvarix")
                }
            }

            // Built the same way as the button beside it, with the same styling and height. Only
            // the label and the callback differ.
            Btn(
                onClick = { onUniloginClick() },
                modifier = Modifier
                    .background(AppTheme.extendedColors.surface, CircleShape)
                    .border(1.dp, AppTheme.colors.textPrimary, MaterialTheme.shapes.extraLarge)
                    .weight(0.5f),
                containerColor = AppTheme.extendedColors.surface,
                height = Dimens.dp(46),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Default.School,
                        null,
                        tint = AppTheme.colors.warnContent
                    )
                    Spacer(Modifier.width(Dimens.dp(8)))
                    Text("Unilogin")
                }
            }
        }

        Spacer(Modifier.height(Dimens.dp(16)))
    }
}

/**
 * Preview only: it shows the screen in portrait with tablet sizing and no errors, so no field is
 * marked red and every supporting text is empty.
 */
@Preview
@Composable
fun LoginScreenPreview() {
    Theme {
        // Arguments are positional: false for landscape, true for tablet, an empty state with no
        // errors, and no-op callbacks in the order forgot password, login, Zalvarix, Unilogin, input
        // change, back.
        LoginScreen(
            false,
            true,
            LoginViewModel.UiState(),
            LoginStrings(),
            {},
            { _, _ -> },
            {},
            {},
            {},
            {},
        )

    }
}
