/*
 * Renders the screen where the user enters a verification code. VerifyCodeScreen wraps
 * VerifyCodeContent in OnboardingColumnContainer, which receives the back action. The content
 * keeps the typed code in saveable local state and reports each edit through
 * onInputsValuesChanged. The keyboard Done action and the green button both submit the current
 * code. Error display and the resend requester follow the uiState passed in, so the screen itself
 * holds only the typed text.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.ClearableInputField
import com.quasadex.bookshelf.ui.components.CodeRequester
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.VerifyCodeStrings
import com.quasadex.shared.models.CodeRequesterState
import com.quasadex.shared.viewmodels.VerifyCodeViewModel

@Composable
fun VerifyCodeScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: VerifyCodeViewModel.UiState,
    strings: VerifyCodeStrings,
    descriptionText: String,
    onVerifyCodeCodeClick: (code: String) -> Unit,
    onInputsValuesChanged: () -> Unit,
    onReSendVerificationCodeClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {

    // Back navigation goes to the container, while the content gets only the verify, edit and
    // resend callbacks.
    OnboardingColumnContainer(
        isLandscape,
        isTablet,
        onBackClick = onBackClick,
        modifier = modifier,
    ) {
        VerifyCodeContent(
            strings = strings,
            descriptionText = descriptionText,
            uiState = uiState,
            onVerifyCodeCodeClick = onVerifyCodeCodeClick,
            onInputsValuesChanged = onInputsValuesChanged,
            onReSendVerificationCodeClick = onReSendVerificationCodeClick,
        )
    }
}

/**
 * Declared as a ColumnScope extension so that its spacers, field and buttons are emitted into the
 * container's column.
 */
@Composable
private fun ColumnScope.VerifyCodeContent(
    strings: VerifyCodeStrings,
    descriptionText: String,
    uiState: VerifyCodeViewModel.UiState,
    onVerifyCodeCodeClick: (code: String) -> Unit,
    onInputsValuesChanged: () -> Unit,
    onReSendVerificationCodeClick: () -> Unit,
) {
    // rememberSaveable keeps the typed code across recomposition and configuration changes such as
    // rotation. It starts empty and is not cleared anywhere in this screen.
    val code = rememberSaveable { mutableStateOf("") }

    Spacer(Modifier.height(getPsdp(36)))

    AppTitleAndSubtitle(
        title = strings.title,
        subtitle = descriptionText,
    )

    Spacer(Modifier.height(getPsdp(16)))

    // The field is marked as an error while inputErrors is non-empty.
    ClearableInputField(
        isError = uiState.inputErrors.isNotEmpty(),
        inputValue = code.value,
        label = strings.enterVerificationCode,
        onValueChanged = {
            code.value = it
            onInputsValuesChanged()
        },
        supportingLabel = if (uiState.inputErrors.contains(VerifyCodeViewModel.ErrorType.INVALID_CODE)) {
            // Only INVALID_CODE produces supporting text. Any other error type still marks the
            // field as an error but leaves the label empty.
            strings.errorInvalidVerificationCode
        } else {
            ""
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(
            onDone = {
                onVerifyCodeCodeClick(code.value)
            },
        ),
    )

    Spacer(Modifier.height(getPsdp(16)))

    // Sends the same code.value as the keyboard Done action, so both ways of submitting pass
    // identical input. Nothing here checks whether the code is empty.
    GreenButton(
        text = strings.verifyBtn,
        onClick = {
            onVerifyCodeCodeClick(code.value)
        },
    )

    // The spacer and the requester are skipped together when the state is GONE, so no extra
    // 16-unit gap is left below the button.
    if (uiState.codeRequesterData.state != CodeRequesterState.GONE) {
        Spacer(Modifier.height(getPsdp(16)))

        CodeRequester(
            data = uiState.codeRequesterData,
            onClick = onReSendVerificationCodeClick,
        )
    }
}
