/*
 * Builds the onboarding form that collects a nickname and a year of birth. Labels, error flags and
 * loading state come from a UiState, while the typed text lives in two saveable local variables.
 * Every edit calls onInputsValuesChanged, and both the keyboard Done action and the button pass
 * the current strings to onNextClick. Title, subtitle, description and hint are keys resolved
 * through stringForKey and drawn only when non-empty. The preview wires the screen to default
 * English strings and no-op callbacks.
 */
package com.quasadex.bookshelf.ui.screens

import android.content.res.Configuration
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview

import com.quasadex.bookshelf.ui.components.ClearableInputField
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.Theme
import com.quasadex.bookshelf.utils.Dimens
import com.quasadex.shared.DefaultStrings
import com.quasadex.shared.Strings
import com.quasadex.shared.viewmodels.CreateProfileViewModel
import com.quasadex.shared.viewmodels.CreateProfileViewModel.ErrorType
import com.quasadex.shared.viewmodels.CreateProfileViewModel.UiState
import dimens.SpacingDimens

@Composable
@Preview
fun CreateProfileScreenPreview() {
    Theme {
        // Orientation is read from the current configuration, so the preview shows the landscape
        // layout only when the preview device is landscape.
        CreateProfileScreen(
            isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE,
            isTablet = Dimens.isTablet,
            uiState = CreateProfileViewModel.UiState().copy(isLoading = false),
            strings = DefaultStrings("en"),
            onNextClick = { _, _ -> },
            onInputsValuesChanged = {},
            stringForKey = { it },
            onBackClick = { }
        )
    }
}

@Composable
fun CreateProfileScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: UiState,
    strings: Strings,
    onNextClick: (nickname: String, yearOfBirth: String) -> Unit,
    onInputsValuesChanged: () -> Unit,
    stringForKey: (String) -> String,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The loading flag and back handling go to the container, and the whole form is its content
    // lambda.
    OnboardingColumnContainer(
        isTablet = isTablet,
        isLoading = uiState.isLoading,
        isLandscape = isLandscape,
        onBackClick = onBackClick,
        modifier = modifier
    ) {
        // The UiState values seed these fields only on first composition, so later changes to
        // uiState.nickname or uiState.yearOfBirth do not overwrite what the user typed.
        // rememberSaveable keeps the text across configuration changes such as rotation.
        var nicknameText by rememberSaveable { mutableStateOf(uiState.nickname) }
        var yearOfBirthText by rememberSaveable { mutableStateOf(uiState.yearOfBirth) }
        val focusManager = LocalFocusManager.current

        Spacer(modifier = Modifier.height(Dimens.dp(40)))
        
        if (uiState.title.isNotEmpty()) {
            Text(
                text = stringForKey(uiState.title),
                style = AppTheme.typography.bodyLarge,
                color = AppTheme.colors.onSurface
            )
        }

        if (uiState.subtitle.isNotEmpty()) {
            Spacer(modifier = Modifier.height(Dimens.dp(4)))
            Text(
                text = stringForKey(uiState.subtitle),
                style = AppTheme.typography.bodySmall,
                color = AppTheme.colors.onSurface
            )
        }

        if (uiState.description.isNotEmpty()) {
            Text(
                text = stringForKey(uiState.description),
                style = AppTheme.typography.bodyMedium,
                color = AppTheme.colors.onSurface
            )
        }

        // This is the same emptiness test as the blocks above, written with a negation. It uses
        // SpacingDimens for its gap where the earlier blocks use Dimens.
        if (!uiState.hint.isEmpty()) {
            Spacer(modifier = Modifier.height(SpacingDimens.dp(16)))
            Text(
                text = stringForKey(uiState.hint),
                style = AppTheme.typography.labelLarge,
                color = AppTheme.colors.primary
            )
        }

        Spacer(modifier = Modifier.height(Dimens.dp(16)))
        
        // Only NICKNAME_REQUIRED marks this field; with any other set of errors, the message is an
        // empty string and no error is flagged. The Next action moves focus down to the year
        // field.
        ClearableInputField(
            value = nicknameText,
            onValueChange = {
                nicknameText = it
                onInputsValuesChanged()
            },
            label = strings.nicknameLabel,
            isError = uiState.errors.contains(ErrorType.NICKNAME_REQUIRED),
            errorMessage = if (uiState.errors.contains(ErrorType.NICKNAME_REQUIRED)) strings.nicknameError else "",
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = { focusManager.moveFocus(androidx.compose.ui.focus.FocusDirection.Down) }
            )
        )

        // The nickname hint is shown only together with the general hint
        if (uiState.hint.isNotEmpty()) {
            Spacer(modifier = Modifier.height(SpacingDimens.dp(16)))
            Text(
                text = stringForKey(uiState.nicknameHint),
                style = AppTheme.typography.labelLarge,
                color = AppTheme.colors.primary
            )
        }
        Spacer(modifier = Modifier.height(SpacingDimens.dp(16)))

        // The Number keyboard type only chooses the soft keyboard and filters no characters, so
        // bad input surfaces only through uiState.errors. Done submits exactly as the button does.
        ClearableInputField(
            value = yearOfBirthText,
            onValueChange = {
                yearOfBirthText = it
                onInputsValuesChanged()
            },
            label = strings.yearOfBirthLabel,
            isError = uiState.errors.contains(ErrorType.YEAR_OF_BIRTH_REQUIRED) || uiState.errors.contains(ErrorType.INVALID_YEAR_OF_BIRTH_FORMAT),
            errorMessage = when {
                // The required check comes first, so when both year errors are present, the
                // required message wins. For example, errors {YEAR_OF_BIRTH_REQUIRED,
                // INVALID_YEAR_OF_BIRTH_FORMAT} shows yearOfBirthRequiredError. isError is true
                // for either error.
                uiState.errors.contains(ErrorType.YEAR_OF_BIRTH_REQUIRED) -> strings.yearOfBirthRequiredError
                uiState.errors.contains(ErrorType.INVALID_YEAR_OF_BIRTH_FORMAT) -> strings.yearOfBirthInvalidError
                else -> ""
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = { onNextClick(nicknameText, yearOfBirthText) }
            )
        )

        Spacer(modifier = Modifier.height(Dimens.dp(16)))

        // The button sends the local text values, not uiState.nickname or uiState.yearOfBirth, so
        // the typed input is what gets submitted.
        GreenButton(
            onClick = { onNextClick(nicknameText, yearOfBirthText) },
            text = strings.continueButton
        )

        Spacer(modifier = Modifier.height(Dimens.dp(14)))
    }
}

/**
 * Renders an error line at the Material bodySmall font size in the app theme's error color.
 */
@Composable
private fun InputErrorMessage(
    msg: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = msg,
        fontSize = MaterialTheme.typography.bodySmall.fontSize,
        color = AppTheme.colors.error,
        modifier = modifier
    )
}
