/*
 * Renders a one-field form where the user types a year, keeps the typed text on the screen, and
 * hands it upward. Each keystroke updates the saved text and then calls onInputsValuesChanged. The
 * keyboard's Done action and the button both pass the current text to onContinueClick. Error
 * display is driven only by uiState.errors, so the screen does no checking of its own.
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import com.quasadex.bookshelf.ui.components.ClearableInputField
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.BookshelfTheme
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.shared.ParentGatewayScreenState
import com.quasadex.shared.viewmodels.ParentGatewayViewModel

/**
 * The typed text is the screen's only state. Layout flags, uiState and strings come from the
 * caller, and every user action leaves through one of the three callbacks.
 */
@Composable
fun ParentGatewayScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: ParentGatewayViewModel.UiState,
    strings: ParentGatewayScreenState,
    onContinueClick: (String) -> Unit,
    onInputsValuesChanged: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The container receives onBackClick and the caller's modifier, and everything in the trailing
    // block becomes its column content.
    OnboardingColumnContainer(
        isLandscape = isLandscape,
        isTablet = isTablet,
        onBackClick = onBackClick,
        modifier = modifier
    ) {
        // State
        var yearText by rememberSaveable { mutableStateOf("") }

        Spacer(modifier = Modifier.height(scaledDp(36)))

        Text(
            text = strings.title,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.displayBold
        )

        // Together with the spacer under the Subtitle comment, this stacks two scaledDp(16) gaps
        // between the title and the subtitle.
        Spacer(modifier = Modifier.height(scaledDp(16)))

        // Subtitle
        Spacer(modifier = Modifier.height(scaledDp(16)))
        Text(
            text = strings.subtitle,
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.bodyMedium
        )

        // Input field
        Spacer(modifier = Modifier.height(scaledDp(16)))
        // Any entry in errors marks the field as errored, even a type with no message below. In
        // that case errorText falls through to an empty string.
        val hasErrors = uiState.errors.isNotEmpty()
        // onValueChange stores the new text before notifying the caller, so yearText is already
        // current when onInputsValuesChanged runs.
        ClearableInputField(
            value = yearText,
            label = strings.yearLabel,
            onValueChange = { newValue ->
                yearText = newValue
                onInputsValuesChanged()
            },
            isError = hasErrors,
            errorText = run {
                // YEAR_REQUIRED is tested first, so it wins when both errors are present. For
                // example, errors holding INVALID_YEAR and YEAR_REQUIRED shows
                // strings.yearRequiredError.
                when {
                    uiState.errors.contains(ParentGatewayViewModel.ErrorType.YEAR_REQUIRED) -> strings.yearRequiredError
                    uiState.errors.contains(ParentGatewayViewModel.ErrorType.INVALID_YEAR) -> strings.invalidYearError
                    else -> ""
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    onContinueClick(yearText)
                }
            )
        )

        // Continue button
        Spacer(modifier = Modifier.height(scaledDp(16)))
        // Does the same as the keyboard's Done key: it sends the text exactly as typed, unparsed
        // and possibly empty.
        GreenButton(
            text = strings.continueButton,
            onClick = {
                onContinueClick(yearText)
            }
        )
    }
}

/**
 * Preview screen
 */
@Preview
@Composable
fun ParentGatewayScreenPreview() {
    // Uses a default UiState and default strings with no-op callbacks, so the preview shows the
    // form in whatever state those defaults produce.
    BookshelfTheme {
        ParentGatewayScreen(
            isLandscape = false,
            isTablet = false,
            uiState = ParentGatewayViewModel.UiState(),
            strings = ParentGatewayScreenState(),
            onContinueClick = { _ -> },
            onInputsValuesChanged = { },
            onBackClick = { },
        )
    }
}
