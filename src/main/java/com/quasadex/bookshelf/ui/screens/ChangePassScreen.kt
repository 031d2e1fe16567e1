/*
 * Renders a change-password form: two password fields and a save button inside a non-scrolling
 * column with a back button. The typed passwords live only in this composable's saveable state,
 * and the caller sees them just when onSaveClick fires from the button or the keyboard Done
 * action. Validation results flow the other way: uiState.inputErrors chooses each field's error
 * text and flag, while every edit calls onInputsValuesChanged so the caller can react before the
 * next save.
 */
package com.quasadex.bookshelf.ui.screens

import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.AppTitle
import com.quasadex.bookshelf.ui.components.PasswordInputField
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.ChangePassStrings
import com.quasadex.shared.viewmodels.ChangePassViewModel
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import com.quasadex.bookshelf.utils.scaledDp

@Composable
fun ChangePassScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: ChangePassViewModel.UiState,
    strings: ChangePassStrings,
    onSaveClick: (String, String) -> Unit,
    onInputsValuesChanged: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Landscape insets the column and tablet enlarges it, and scrolling is turned off for this
    // form.
    AppColumnContainer(
        isInset = isLandscape,
        isLarge = isTablet,
        modifier = modifier,
        showBackButton = true,
        onBackClick = onBackClick,
        scrollable = false,
    ) {
        // Held with rememberSaveable so typed text survives recreation such as rotation; both
        // start empty, so saving untouched fields passes two empty strings.
        var oldPassword by rememberSaveable { mutableStateOf("") }
        var newPassword by rememberSaveable { mutableStateOf("") }
        val focusManager = LocalFocusManager.current

        Spacer(modifier = Modifier.size(getPsdp(36)))

        AppTitle(text = strings.title)

        Spacer(modifier = Modifier.size(scaledDp(16)))

        // Each keystroke updates local state first, then calls onInputsValuesChanged, which
        // carries no text.
        PasswordInputField(
            inputValue = oldPassword,
            label = strings.oldPassword,
            onValueChanged = {
                oldPassword = it
                onInputsValuesChanged()
            },
            supportingLabel = if (uiState.inputErrors.contains(ChangePassViewModel.ErrorType.OLD_PASSWORD_REQUIRED)) {
                // Required takes precedence: if inputErrors holds both OLD_PASSWORD_REQUIRED and
                // INCORRECT_OLD_PASSWORD, only this message shows, and with neither the label is
                // empty.
                strings.errorOldPasswordRequired
            } else if (uiState.inputErrors.contains(ChangePassViewModel.ErrorType.INCORRECT_OLD_PASSWORD)) {
                strings.errorIncorrectOldPassword
            } else {
                ""
            },
            isError = uiState.inputErrors.contains(ChangePassViewModel.ErrorType.OLD_PASSWORD_REQUIRED) ||
                    uiState.inputErrors.contains(ChangePassViewModel.ErrorType.INCORRECT_OLD_PASSWORD),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Next
            ),
            // Moves focus on to the new password field
            keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) })
        )

        // This gap and the next one stack, so the space between the two fields is getPsdp(16) plus
        // scaledDp(16).
        Spacer(modifier = Modifier.size(getPsdp(16)))

        Spacer(modifier = Modifier.size(scaledDp(16)))

        PasswordInputField(
            inputValue = newPassword,
            label = strings.newPassword,
            onValueChanged = {
                newPassword = it
                onInputsValuesChanged()
            },
            supportingLabel = if (uiState.inputErrors.contains(ChangePassViewModel.ErrorType.NEW_PASSWORD_REQUIRED)) {
                // Same precedence as the old-password field: NEW_PASSWORD_REQUIRED wins over
                // INVALID_NEW_PASSWORD_FORMAT, and isError below is true if either is present.
                strings.errorNewPasswordRequired
            } else if (uiState.inputErrors.contains(ChangePassViewModel.ErrorType.INVALID_NEW_PASSWORD_FORMAT)) {
                strings.errorInvalidNewPassword
            } else {
                ""
            },
            isError = uiState.inputErrors.contains(ChangePassViewModel.ErrorType.NEW_PASSWORD_REQUIRED) ||
                    uiState.inputErrors.contains(ChangePassViewModel.ErrorType.INVALID_NEW_PASSWORD_FORMAT),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done
            ),
            // Submitting from the keyboard saves like the button does
            keyboardActions = KeyboardActions(onDone = { onSaveClick(oldPassword, newPassword) })
        )

        Spacer(modifier = Modifier.size(getPsdp(16)))

        // Sends whatever the fields hold now; the screen checks nothing itself, and any errors
        // come back through uiState.
        GreenButton(
            text = strings.saveBtn,
            onClick = { onSaveClick(oldPassword, newPassword) },
        )
    }
}
