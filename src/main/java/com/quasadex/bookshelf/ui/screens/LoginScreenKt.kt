/*
 * Builds the login screen in Compose: an identifier field with validation messages, a continue
 * button, an "or" divider and a row of sign-in provider buttons, with an all-providers overlay
 * stacked on top. LoginScreen holds no state of its own; it passes the view-model UI states,
 * strings and callbacks down to the form and the overlay. The form keeps only the typed identifier
 * and a focus flag locally. Each edit calls onInputsValuesChanged, leaving the field reports the
 * text through onEmailInputFinished, and both the button and the keyboard Done action send it to
 * onContinueClick.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.quasadex.bookshelf.onboarding.AllSsoProvidersOverlayComponent
import com.quasadex.bookshelf.ui.components.AppTitle
import com.quasadex.bookshelf.ui.components.ClearableInputField
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.components.SsoButtonsListComponent
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.AllSsoProvidersStrings
import com.quasadex.shared.viewmodels.AllSsoProvidersViewModel
import com.quasadex.shared.viewmodels.LoginViewModel
import com.quasadex.shared.LoginStrings
import com.quasadex.shared.user.LoginProvider
import theme.AppTheme

/**
 * Both visibility flags are passed by position, with showOverlay first to the container and
 * showSheet first to the overlay, so check each component's parameter order before editing either
 * call.
 */
@Composable
fun LoginScreen(
    showSheet: Boolean,
    showOverlay: Boolean,
    uiState: LoginViewModel.UiState,
    strings: LoginStrings,
    allSsoProviderUiState: AllSsoProvidersViewModel.UiState,
    allSsoProviderStrings: AllSsoProvidersStrings,
    stringForKey: (String) -> String,
    onContinueClick: (String) -> Unit,
    onLoginProviderClick: (provider: LoginProvider) -> Unit,
    onSeeAllProvidersClick: () -> Unit,
    onInputsValuesChanged: () -> Unit,
    onEmailInputFinished: (String) -> Unit,
    onAllSsoProviderDismissed: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {

    // The overlay is declared after the container, so it is drawn above the form. The incoming
    // modifier reaches only the container, while the Box always fills the screen.
    Box(modifier = Modifier.fillMaxSize()) {
        OnboardingColumnContainer(
            showOverlay,
            showSheet,
            onBackClick = onBackClick,
            modifier = modifier,
            content = {
                loginFormContent(
                    uiState = uiState,
                    strings = strings,
                    onContinueClick = onContinueClick,
                    onLoginProviderClick = onLoginProviderClick,
                    onSeeAllProvidersClick = onSeeAllProvidersClick,
                    onInputsValuesChanged = onInputsValuesChanged,
                    onEmailInputFinished = onEmailInputFinished,
                    allSsoProviderStrings = allSsoProviderStrings
                )
            }
        )
        AllSsoProvidersOverlayComponent(
            showSheet,
            showOverlay,
            allSsoProviderUiState,
            allSsoProviderStrings,
            stringForKey,
            onLoginProviderClick,
            onAllSsoProviderDismissed
        )
    }
}

/**
 * Emits its elements without a wrapping layout, so their arrangement comes from the content slot
 * of OnboardingColumnContainer.
 */
@Composable
private fun loginFormContent(
    uiState: LoginViewModel.UiState,
    strings: LoginStrings,
    onContinueClick: (String) -> Unit,
    onLoginProviderClick: (provider: LoginProvider) -> Unit,
    onSeeAllProvidersClick: () -> Unit,
    onInputsValuesChanged: () -> Unit,
    onEmailInputFinished: (String) -> Unit,
    allSsoProviderStrings: AllSsoProvidersStrings
) {
    // rememberSaveable keeps the typed text across activity recreation. The field starts empty.
    val emailValue = rememberSaveable { mutableStateOf("") }

    Spacer(modifier = Modifier.height(getPsdp(40)))

    AppTitle(text = strings.title)

    Spacer(modifier = Modifier.height(getPsdp(16)))

    // Holds whether the field was focused at the previous focus event. It starts false so the
    // first unfocused event reports nothing, and plain remember resets it on recreation.
    val isFirstFocus = remember { mutableStateOf(false) }
    // Only these three error types turn the field red. Any other type in inputErrors leaves it
    // normal and, through the else branch below, shows no message.
    val hasError = uiState.inputErrors.contains(LoginViewModel.ErrorType.EMAIL_OR_USERNAME_REQUIRED) ||
            uiState.inputErrors.contains(LoginViewModel.ErrorType.INVALID_EMAIL_FORMAT) ||
            uiState.inputErrors.contains(LoginViewModel.ErrorType.INVALID_PHONE_FORMAT)

    // Only one message is shown, picked in priority order. For example, a set holding both
    // INVALID_EMAIL_FORMAT and INVALID_PHONE_FORMAT shows errorInvalidEmail.
    val errorText = when {
        uiState.inputErrors.isEmpty() -> ""
        uiState.inputErrors.contains(LoginViewModel.ErrorType.EMAIL_OR_USERNAME_REQUIRED) -> strings.errorIdentifierRequired
        uiState.inputErrors.contains(LoginViewModel.ErrorType.INVALID_EMAIL_FORMAT) -> strings.errorInvalidEmail
        uiState.inputErrors.contains(LoginViewModel.ErrorType.INVALID_PHONE_FORMAT) -> strings.errorInvalidPhone
        else -> ""
    }

    ClearableInputField(
        isError = hasError,
        inputValue = emailValue.value,
        label = strings.identifierLabel,
        onValueChanged = {
            emailValue.value = it
            onInputsValuesChanged()
        },
        modifier = Modifier.onFocusChanged {
            // Report the entered value once the field loses focus after having had it
            if (isFirstFocus.value && !it.isFocused) {
                // Fires once per focused-to-unfocused transition, such as when the user taps
                // outside the field, and passes the raw current text.
                onEmailInputFinished(emailValue.value)
            }
            // Updated after the check, so the check above always compares against the previous
            // focus state.
            isFirstFocus.value = it.isFocused
        },
        supportingLabel = errorText,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(onDone = {
            onContinueClick(emailValue.value)
        }),
    )

    Spacer(modifier = Modifier.height(getPsdp(16)))

    // Sends the same untrimmed text as the keyboard Done action, so both paths reach the view
    // model identically.
    GreenButton(
        text = strings.continueBtn,
        onClick = { onContinueClick(emailValue.value) }
    )

    Spacer(modifier = Modifier.height(getPsdp(20)))

    Box(modifier = Modifier.fillMaxWidth()) {
        // The line spans the full width, and the label is centred over it.
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            color = AppTheme.colors.divider,
            thickness = getPsdp(1)
        )

        // Painting the screen background behind the padded label hides the divider there, leaving
        // a 16-unit gap on each side of the text.
        Text(
            text = strings.or,
            modifier = Modifier
                .background(AppTheme.colors.background)
                .padding(horizontal = getPsdp(16))
                .align(Alignment.Center),
            color = AppTheme.colors.labelText,
            style = AppTheme.typography.label
        )
    }

    Spacer(modifier = Modifier.height(getPsdp(20)))

    // Provider buttons and the see-all link are driven by the login UI state, but their labels
    // come from the all-providers strings.
    SsoButtonsListComponent(
        providers = uiState.providers,
        seeAllProvidersVisible = uiState.seeAllProvidersVisible,
        onProviderClick = onLoginProviderClick,
        onSeeAllProvidersClick = onSeeAllProvidersClick,
        strings = allSsoProviderStrings
    )

    Spacer(modifier = Modifier.height(getPsdp(16)))
}
