/*
 * Renders the password-recovery screen: a title, a description, one identifier field, a send
 * button and, while a code request is active, a code-requester panel. The typed identifier lives
 * only in this composable's saveable state. The caller receives it only through the send and
 * resend callbacks, and each keystroke also calls onInputsValuesChanged. Error text and the code
 * panel are driven entirely by the uiState passed in, so the screen itself holds no validation or
 * request logic.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import com.quasadex.bookshelf.ui.components.ClearableInputField
import com.quasadex.bookshelf.ui.components.CodeRequester
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.Theme
import com.quasadex.bookshelf.utils.Dimens
import com.quasadex.shared.ForgotPassStrings
import com.quasadex.shared.models.CodeRequesterState
import com.quasadex.shared.viewmodels.ForgotPassViewModel

@Composable
fun ForgotPassScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: ForgotPassViewModel.ForgotPassState,
    strings: ForgotPassStrings,
    onSendVerificationCodeClick: (identifier: String) -> Unit,
    onReSendVerificationCodeClick: (identifier: String) -> Unit,
    onInputsValuesChanged: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    OnboardingColumnContainer(
        isLandscape = isLandscape,
        isTablet = isTablet,
        onBackClick = onBackClick,
        modifier = modifier
    ) {
        // Declared inside the container's content lambda with rememberSaveable, so the typed text
        // survives configuration changes such as rotation, while uiState stays owned by the
        // caller.
        var identifierText by rememberSaveable { mutableStateOf("") }

        Spacer(modifier = Modifier.height(Dimens.dp(36)))

        Text(
            text = strings.title,
            style = AppTheme.typography.titleStyle,
            color = AppTheme.colors.titleColor
        )

        Spacer(modifier = Modifier.height(Dimens.dp(16)))

        Text(
            text = strings.description,
            style = AppTheme.typography.bodyStyle,
            color = AppTheme.colors.bodyColor
        )

        Spacer(modifier = Modifier.height(Dimens.dp(16)))

        ClearableInputField(
            hasError = uiState.errors.isNotEmpty(),
            input = identifierText,
            labelText = strings.identifierLabel,
            onInputValueChanged = {
                identifierText = it
                onInputsValuesChanged()
            },
            errorText = if (uiState.errors.isNotEmpty()) {
                // Only the first matching branch is shown, in the order required, email format,
                // phone format, invalid identifier. For example, errors holding both
                // INVALID_PHONE_FORMAT and IDENTIFIER_REQUIRED show identifierRequired. If errors
                // hold only other types, the field is still flagged through hasError but its error
                // text is empty.
                when {
                    uiState.errors.contains(ForgotPassViewModel.ErrorType.IDENTIFIER_REQUIRED) ->
                        strings.identifierRequired

                    uiState.errors.contains(ForgotPassViewModel.ErrorType.INVALID_EMAIL_FORMAT) ->
                        strings.invalidEmailFormat

                    uiState.errors.contains(ForgotPassViewModel.ErrorType.INVALID_PHONE_FORMAT) ->
                        strings.invalidPhoneFormat

                    uiState.errors.contains(ForgotPassViewModel.ErrorType.INVALID_IDENTIFIER) ->
                        strings.invalidIdentifier

                    else -> ""
                }
            } else {
                ""
            },
            keyBoardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Default
            ),
            keyBoardActions = KeyboardActions(
                onDone = {
                    onSendVerificationCodeClick(identifierText)
                }
            ),
        )

        Spacer(modifier = Modifier.height(Dimens.dp(16)))

        // Passes the current text unchanged. Any validation result comes back through
        // uiState.errors on a later recomposition.
        GreenButton(
            text = strings.sendButtonText,
            onClick = { onSendVerificationCodeClick(identifierText) },
        )

        // The spacer sits inside the check, so no gap is left when the panel is GONE. Resend
        // reuses whatever identifier is typed now, which can differ from the one first sent.
        if (uiState.codeRequestStatus.state != CodeRequesterState.GONE) {
            Spacer(modifier = Modifier.height(Dimens.dp(16)))
            CodeRequester(
                status = uiState.codeRequestStatus,
                onReSendOtpClick = { onReSendVerificationCodeClick(identifierText) }
            )
        }
    }
}

/**
 * Renders with a default ForgotPassState and no-op callbacks, so how the error text and code panel
 * look depends on those defaults.
 */
@Preview
@Composable
fun ForgotPassScreenPreview() {
    Theme {
        ForgotPassScreen(
            modifier = Modifier.fillMaxSize(),
            isLandscape = false,
            isTablet = false,
            uiState = ForgotPassViewModel.ForgotPassState(),
            strings = DefaultForgotPassStrings(),
            onSendVerificationCodeClick = {},
            onReSendVerificationCodeClick = {},
            onInputsValuesChanged = {},
            onBackClick = {}
        )
    }
}
