/*
 * Renders the profile-creation form inside an onboarding column: optional localized headings, a
 * nickname field, a year-of-birth field and a next button. The typed text lives in saveable local
 * state seeded from the view model's UiState, while validation results come back through
 * uiState.inputErrors and set each field's error flag and supporting text. Every edit calls
 * onInputsValuesChanged, and both the keyboard Done action and the button hand the current pair to
 * onNextClick.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.components.AppTitle
import com.quasadex.bookshelf.ui.components.AppSubtitle
import com.quasadex.bookshelf.ui.components.ClearableInputField
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.CreateProfileStrings
import com.quasadex.shared.viewmodels.CreateProfileViewModel

import com.quasadex.bookshelf.utils.scaledDp
import theme.PtTheme

@Composable
fun CreateProfileScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: CreateProfileViewModel.UiState,
    strings: CreateProfileStrings,
    onNextClick: (nickname: String, yearOfBirth: String) -> Unit,
    onInputsValuesChanged: () -> Unit,
    stringForKey: (key: String) -> String,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Whether the back button shows comes from uiState.hasBackBtn, and back presses go straight to
    // onBackClick.
    OnboardingColumnContainer(
        isLandscape,
        isTablet,
        onBackClick = onBackClick,
        modifier = modifier,
        showBackButton = uiState.hasBackBtn
    ) {
        // The rememberSaveable initializers run only on first composition or on restore, so a
        // later change to uiState.nickname or uiState.yearOfBirth does not overwrite what the user
        // has typed.
        var nickname by rememberSaveable { mutableStateOf(uiState.nickname) }
        var yearOfBirth by rememberSaveable { mutableStateOf(uiState.yearOfBirth) }
        val focusManager = LocalFocusManager.current

        Spacer(modifier = Modifier.height(getPsdp(40)))
        // Each heading line is drawn only when its key is non-empty, so the UiState decides which
        // of the three title lines and the description appear; stringForKey is never called with
        // an empty key.
        if (uiState.title1Key.isNotEmpty()) {
            AppTitle(stringForKey(uiState.title1Key))
        }
        if (uiState.title2Key.isNotEmpty()) {
            // This second title is styled directly with the theme's appTitle typography and black
            // color instead of going through AppTitle.
            Text(
                text = stringForKey(uiState.title2Key),
                color = PtTheme.colors.black,
                style = PtTheme.typography.appTitle
            )
        }
        if (uiState.title3Key.isNotEmpty()) {
            AppTitle(stringForKey(uiState.title3Key))
        }
        if (uiState.description1Key.isNotEmpty()) {
            AppSubtitle(stringForKey(uiState.description1Key))
        }

        Spacer(modifier = Modifier.height(getPsdp(8)))
        // The red state and the required message both depend on NICKNAME_REQUIRED alone; the Next
        // action moves focus on to the year-of-birth field.
        ClearableInputField(
            isError = uiState.inputErrors.contains(CreateProfileViewModel.ErrorType.NICKNAME_REQUIRED),
            inputValue = nickname,
            label = strings.nicknameLabel,
            onValueChanged = { input ->
                nickname = input
                onInputsValuesChanged()
            },
            supportingLabel = if (uiState.inputErrors.contains(CreateProfileViewModel.ErrorType.NICKNAME_REQUIRED)) strings.errorNicknameRequired else "",
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Next,
                keyboardType = KeyboardType.Text
            ),
            keyboardActions = KeyboardActions(onNext = {
                focusManager.moveFocus(FocusDirection.Next)
            }),
        )
        if (uiState.description1Key.isNotEmpty()) {
            Spacer(modifier = Modifier.height(scaledDp(8)))
            AppSubtitle(stringForKey(uiState.description2Key))
        }

        Spacer(modifier = Modifier.height(scaledDp(16)))
        // Either year error turns the field red.
        ClearableInputField(
            isError = uiState.inputErrors.contains(CreateProfileViewModel.ErrorType.YEAR_OF_BIRTH_REQUIRED) || uiState.inputErrors.contains(
                CreateProfileViewModel.ErrorType.INVALID_YEAR_OF_BIRTH_FORMAT
            ),
            inputValue = yearOfBirth,
            label = strings.yearOfBirthLabel,
            onValueChanged = { input ->
                yearOfBirth = input
                onInputsValuesChanged()
            },
            supportingLabel = when {
                // The required check comes first, so if inputErrors holds both
                // YEAR_OF_BIRTH_REQUIRED and INVALID_YEAR_OF_BIRTH_FORMAT, only the required
                // message is shown.
                uiState.inputErrors.contains(CreateProfileViewModel.ErrorType.YEAR_OF_BIRTH_REQUIRED) -> strings.errorYearOfBirthRequired
                // KeyboardType.Decimal below only asks for a numeric keypad; nothing here filters
                // what is typed, so a bad format surfaces only through this error type.
                uiState.inputErrors.contains(CreateProfileViewModel.ErrorType.INVALID_YEAR_OF_BIRTH_FORMAT) -> strings.errorInvalidYearOfBirth
                else -> ""
            },
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done,
                keyboardType = KeyboardType.Decimal
            ),
            keyboardActions = KeyboardActions(onDone = {
                onNextClick(nickname, yearOfBirth)
            }),
        )

        Spacer(modifier = Modifier.height(getPsdp(16)))
        // Gives the same result as the Done key on the year field, submitting whatever both fields
        // hold, even if empty.
        GreenButton(
            text = strings.nextBtn,
            onClick = { onNextClick(nickname, yearOfBirth) },
        )
        Spacer(modifier = Modifier.height(getPsdp(14)))
    }
}
