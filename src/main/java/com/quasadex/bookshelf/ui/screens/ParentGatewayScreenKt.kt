/*
 * Renders one onboarding step that asks for text input, inside OnboardingColumnContainer. The
 * typed text lives in local saveable state. Every edit updates that state and then calls
 * onInputsValuesChanged. The Done key and the button both pass the current text to
 * onContinueClick. Any validation comes back through uiState.inputErrors, which both marks the
 * field as in error and picks the message shown beneath it.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.ui.components.ClearableInputField
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.ParentGatewayStrings
import com.quasadex.shared.viewmodels.ParentGatewayViewModel

/**
 * The only state kept here is the text. The caller decides what happens on continue. isLandscape
 * and isTablet are only passed on to the container.
 */
@Composable
fun ParentGatewayScreen(
    isLandscape:Boolean,
    isTablet:Boolean,
    uiState: ParentGatewayViewModel.UiState,
    strings: ParentGatewayStrings,
    onContinueClick:(String)->Unit,
    onInputsValuesChanged:()->Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    OnboardingColumnContainer(isLandscape, isTablet, onBackClick = onBackClick, modifier = modifier) {
        // rememberSaveable keeps the text across recomposition and configuration changes such as
        // rotation. It starts as an empty string.
        val inputState = rememberSaveable { mutableStateOf("") }
        Spacer(modifier = Modifier.size(36.psdp))
        AppTitleAndSubtitle(title = strings.title, subtitle = strings.description)
        Spacer(modifier = Modifier.size(16.psdp))
        // isError is true for any error in the set, but only the two listed types produce a
        // message. Any other type shows error styling with an empty label. onInputsValuesChanged
        // takes no argument, so the caller learns that the text changed but never sees the value
        // until continue.
        ClearableInputField(
            isError = uiState.inputErrors.isNotEmpty(),
            inputValue = inputState.value,
            label = strings.inputLabel,
            supportingLabel = when {
                // YEAR_REQUIRED is checked first. If both errors are present, only the required
                // message appears.
                uiState.inputErrors.contains(ParentGatewayViewModel.ErrorType.YEAR_REQUIRED)->strings.errorYearRequired
                uiState.inputErrors.contains(ParentGatewayViewModel.ErrorType.INVALID_YEAR)->strings.errorYearInvalid
                else -> ""
            },
            onValueChanged = { newValue ->
                inputState.value = newValue
                onInputsValuesChanged()
            },
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done,
                keyboardType = KeyboardType.Text
            ),
            keyboardActions = KeyboardActions(
                onDone = { onContinueClick(inputState.value) }
            )
        )
        Spacer(modifier = Modifier.size(16.psdp))
        // Takes the same path as the keyboard Done action. The text is sent exactly as typed, with
        // no trimming or checking here.
        GreenButton(
            text = strings.continueBtn,
            onClick = { onContinueClick(inputState.value) }
        )
    }
}
