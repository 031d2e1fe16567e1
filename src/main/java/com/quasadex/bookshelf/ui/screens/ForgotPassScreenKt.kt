/*
 * Renders the forgot-password form inside the onboarding container: an identifier field, a
 * send-code button and, unless the requester state is GONE, a resend control. The typed identifier
 * lives only in local saveable state, so the button, the keyboard Done action and the resend
 * control each pass the current text to the caller's callbacks. Validation results flow back in
 * through uiState.inputErrors and are turned into one supporting message. Every edit calls
 * onInputsValuesChanged, with no value, so the caller learns of each change.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.ui.components.ClearableInputField
import com.quasadex.bookshelf.ui.components.CodeRequester
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.ForgotPassStrings
import com.quasadex.shared.models.CodeRequesterState
import com.quasadex.shared.viewmodels.ForgotPassViewModel

@Composable
fun ForgotPassScreen(
  isLandscape: Boolean,
  isTablet: Boolean,
  uiState: ForgotPassViewModel.UiState,
  strings: ForgotPassStrings,
  onSendVerificationCodeClick: (String) -> Unit,
  onReSendVerificationCodeClick: (String) -> Unit,
  onInputsValuesChanged: () -> Unit,
  onBackClick: () -> Unit,
  modifier: Modifier = Modifier
) {
  OnboardingColumnContainer(isLandscape, isTablet, onBackClick, modifier) {
    ForgotPassContent(
      strings,
      uiState,
      onSendVerificationCodeClick,
      onReSendVerificationCodeClick,
      onInputsValuesChanged
    )
  }
}

@Composable
private fun ColumnScope.ForgotPassContent(
  strings: ForgotPassStrings,
  uiState: ForgotPassViewModel.UiState,
  onSendVerificationCodeClick: (String) -> Unit,
  onReSendVerificationCodeClick: (String) -> Unit,
  onInputsValuesChanged: () -> Unit
) {
  // rememberSaveable keeps the typed text across recomposition and configuration changes such as
  // rotation; the caller sees it only when a send or resend callback runs.
  var identifier by rememberSaveable { mutableStateOf("") }

  Spacer(Modifier.height(getPsdp(36)))
  AppTitleAndSubtitle(
    title = strings.title,
    subtitle = strings.description
  )
  Spacer(Modifier.height(getPsdp(16)))

  // Only the first matching error, in this order, is shown.
  val error = if (!uiState.inputErrors.isEmpty()) {
    // For example, a set holding both INVALID_PHONE_FORMAT and IDENTIFIER_REQUIRED shows the
    // required-field message, while a non-empty set containing none of these four types leaves the
    // label empty.
    if (uiState.inputErrors.contains(ForgotPassViewModel.ErrorType.IDENTIFIER_REQUIRED)) {
      strings.errorIdentifierRequired
    } else if (uiState.inputErrors.contains(ForgotPassViewModel.ErrorType.INVALID_EMAIL_FORMAT)) {
      strings.errorInvalidEmail
    } else if (uiState.inputErrors.contains(ForgotPassViewModel.ErrorType.INVALID_PHONE_FORMAT)) {
      strings.errorInvalidPhone
    } else if (uiState.inputErrors.contains(ForgotPassViewModel.ErrorType.INVALID_IDENTIFIER)) {
      strings.errorInvalidEmailOrPhone
    } else {
      ""
    }
  } else {
    ""
  }

  // isError turns on for any non-empty error set, even one that maps to an empty supporting label,
  // and the Done key fires the same send callback as the button.
  ClearableInputField(
    isError = !uiState.inputErrors.isEmpty(),
    inputValue = identifier,
    label = strings.identifierLabel,
    onValueChanged = { value ->
      identifier = value
      onInputsValuesChanged()
    },
    supportingLabel = error,
    keyboardOptions = KeyboardOptions(
      keyboardType = KeyboardType.Email,
      imeAction = ImeAction.Done
    ),
    keyboardActions = KeyboardActions(onDone = {
      onSendVerificationCodeClick(identifier)
    })
  )
  Spacer(Modifier.height(getPsdp(16)))

  GreenButton(strings.sendCodeBtn, { onSendVerificationCodeClick(identifier) })

  // The spacer and the requester are added together, so hiding the requester also removes its gap.
  if (uiState.codeRequesterData.state != CodeRequesterState.GONE) {
    Spacer(Modifier.height(getPsdp(16)))
    // Resend uses the identifier as it is typed now, which may differ from the value first sent.
    CodeRequester(uiState.codeRequesterData, { onReSendVerificationCodeClick(identifier) })
  }
}
