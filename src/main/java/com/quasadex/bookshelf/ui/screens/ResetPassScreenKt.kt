/*
 * Builds the reset-password form: a title, a new-password field, a confirm field and a save button
 * inside the onboarding container. The two field texts live only in this composable's saveable
 * state. Every keystroke fires onInputsValuesChanged with no value attached, so the caller learns
 * of edits but sees the text only on submit. Validation happens elsewhere and arrives back as
 * uiState.inputErrors, which picks each field's error flag and message.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.components.PasswordInputField
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.ResetPassStrings
import com.quasadex.shared.viewmodels.ResetPassViewModel
import com.quasadex.bookshelf.utils.scaledDp
import theme.AppTheme

/**
 * Stateless entry point that passes the back action to the container and everything else to the
 * form content.
 */
@Composable
fun ResetPassScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: ResetPassViewModel.UiState,
    strings: ResetPassStrings,
    onSaveClick: (String, String) -> Unit,  // (password, confirmPassword)
    onInputsValuesChanged: () -> Unit,      // Called whenever either input changes
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    OnboardingColumnContainer(
        isLandscape, isTablet,
        onBackClick = onBackClick, modifier = modifier
    ) {
        ResetPassContent(
            strings = strings, uiState = uiState,
            onSaveClick = onSaveClick, onInputsValuesChanged = onInputsValuesChanged
        )
    }
}

/**
 * The ColumnScope receiver means this can only be called where a column scope is in place, such as
 * the content lambda of OnboardingColumnContainer.
 */
@Composable
private fun ColumnScope.ResetPassContent(
    strings: ResetPassStrings,
    uiState: ResetPassViewModel.UiState,
    onSaveClick: (String, String) -> Unit,
    onInputsValuesChanged: () -> Unit
) {
    // Field values survive configuration changes
    val newPassState = rememberSaveable { mutableStateOf("") }  // New password field value
    // Both values start empty and are never cleared here, so after a failed save the user's text
    // stays in place for correction.
    val confirmPassState = rememberSaveable { mutableStateOf("") }  // Confirm password field value
    // FocusManager for keyboard navigation between fields
    val focusManager = LocalFocusManager.current  // Controls focus movement between fields

    Spacer(modifier = Modifier.height(36.psdp))

    // Title
    Text(
        text = strings.title,
        color = AppTheme.colors.primaryGreen,
        style = AppTheme.typography.h2
    )

    Spacer(modifier = Modifier.height(16.scaledDp))

    // ===== NEW PASSWORD FIELD =====
    val isPasswordError = uiState.inputErrors.contains(ResetPassViewModel.ErrorType.PASSWORD_REQUIRED) ||
            uiState.inputErrors.contains(ResetPassViewModel.ErrorType.INVALID_PASSWORD_FORMAT)
    
    PasswordInputField(
        isError = isPasswordError,
        inputValue = newPassState.value,
        label = strings.newPassword,
        onValueChanged = {
            newPassState.value = it
            onInputsValuesChanged()  // Notify that inputs changed
        },
        supportingLabel = when {
            // Branches are checked in order, so if inputErrors holds both PASSWORD_REQUIRED and
            // INVALID_PASSWORD_FORMAT, only the required message is shown. The red state appears
            // either way.
            uiState.inputErrors.contains(ResetPassViewModel.ErrorType.PASSWORD_REQUIRED) -> strings.errorPasswordRequired
            uiState.inputErrors.contains(ResetPassViewModel.ErrorType.INVALID_PASSWORD_FORMAT) -> strings.errorInvalidPassword
            else -> ""
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),  // Show "Next" button on keyboard
        keyboardActions = KeyboardActions(onNext = {
            focusManager.moveFocus(FocusDirection.Down)  // Move to confirm field
        })
    )

    // These two spacers add up, so the gap between the fields is their combined height rather than
    // the single spacer used under the title.
    Spacer(modifier = Modifier.height(16.psdp))
    Spacer(modifier = Modifier.height(16.scaledDp))

    // ===== CONFIRM PASSWORD FIELD =====
    val isConfirmError = uiState.inputErrors.contains(ResetPassViewModel.ErrorType.PASSWORD_CONFIRM_REQUIRED) ||
            uiState.inputErrors.contains(ResetPassViewModel.ErrorType.PASSWORD_CONFIRM_NO_MATCH)
    
    // Keyboard flow runs from the new-password field via Next to this field, then Done submits
    // exactly as the save button does. Both paths send the same pair of values.
    PasswordInputField(
        isError = isConfirmError,
        inputValue = confirmPassState.value,
        label = strings.reenterPassword,
        onValueChanged = {
            confirmPassState.value = it
            onInputsValuesChanged()  // Notify that inputs changed
        },
        supportingLabel = when {
            // Same precedence as above: PASSWORD_CONFIRM_REQUIRED outranks
            // PASSWORD_CONFIRM_NO_MATCH when both are present.
            uiState.inputErrors.contains(ResetPassViewModel.ErrorType.PASSWORD_CONFIRM_REQUIRED) -> strings.errorConfirmPasswordRequired
            uiState.inputErrors.contains(ResetPassViewModel.ErrorType.PASSWORD_CONFIRM_NO_MATCH) -> strings.errorConfirmPasswordNoMatch
            else -> ""
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),  // Show "Done" button on keyboard
        keyboardActions = KeyboardActions(onDone = {
            onSaveClick(newPassState.value, confirmPassState.value)  // Submit on Done
        })
    )

    // The button's lambda reads both states at click time, so it always submits the latest typed
    // text rather than values captured at composition.
    Spacer(modifier = Modifier.height(16.psdp))
    
    // Save button submits both field values
    GreenButton(
        text = strings.saveBtn,
        onClick = { onSaveClick(newPassState.value, confirmPassState.value) }
    )
}
