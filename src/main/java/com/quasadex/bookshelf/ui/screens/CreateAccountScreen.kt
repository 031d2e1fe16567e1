/*
 * Renders the account sign-up form and reports every user action through callbacks, while keeping
 * the typed email, password and offers-checkbox choice in local saveable state. Validation results
 * come back through uiState.inputErrors, which set each field's error flag and helper text; the
 * screen itself runs no checks. Sign-up is triggered from either the password keyboard's Done
 * action or the green button, and both pass the current email, password and checkbox value. A
 * terms line is built from a localized template with tappable spans, and the SSO overlay is drawn
 * after the form so it sits above it.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle

import com.quasadex.bookshelf.onboarding.AllSsoProvidersOverlayComponent
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.ui.components.ClearableInputField
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.LabelledCheckBox
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.components.PasswordInputField
import com.quasadex.bookshelf.ui.components.SsoButtonsListComponent
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.shared.AllSsoProvidersStrings
import com.quasadex.shared.CreateAccountStrings
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.viewmodels.AllSsoProvidersViewModel
import com.quasadex.shared.viewmodels.CreateAccountViewModel

import theme.AppTheme

/**
 * onInputsValuesChanged carries no values and fires on every keystroke in either field. The field
 * values themselves leave the screen only through the focus-loss, sign-up and hidden-menu
 * callbacks.
 */
@Composable
fun CreateAccountScreen(
    isTablet: Boolean,
    isSsoOverlayVisible: Boolean,
    uiState: CreateAccountViewModel.UiState,
    strings: CreateAccountStrings,
    allSsoProviderUiState: AllSsoProvidersViewModel.UiState,
    allSsoProviderStrings: AllSsoProvidersStrings,
    stringForKey: (String?) -> String,
    onSignUpClick: (email: String, password: String, emailOptInChecked: Boolean) -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    onSpecialOffersToggle: (checked: Boolean) -> Unit,
    onInputsValuesChanged: () -> Unit,
    onHiddenMenuClick: (password: String) -> Unit,
    onEmailInputFinished: (email: String) -> Unit,
    onPasswordInputFinished: (password: String) -> Unit,
    onLoginProviderClick: (provider: LoginProvider) -> Unit,
    onSeeAllProvidersClick: () -> Unit,
    onAllSsoProviderDismissed: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Box stacks the form column and the SSO overlay. Its later child is drawn on top, so the
    // overlay covers the form rather than pushing it aside.
    Box(modifier = Modifier.fillMaxSize()) {
        // The password is held at Box scope with rememberSaveable, so it survives recreation. The
        // title's click lambda and the password field both read and write this single value.
        var password by rememberSaveable { mutableStateOf("") }

        // Displays the base layout to support the screen
        OnboardingColumnContainer(
            isLandscape = isSsoOverlayVisible,
            isTablet = isTablet,
            onBackClick = onBackClick,
            modifier = modifier,
        ) {
            // The focus manager is used only by the email field's Next action, which moves focus
            // down toward the password input.
            var email by rememberSaveable { mutableStateOf("") }
            // This value is seeded from uiState.specialOffersEnabled only on first composition.
            // Later changes to uiState do not overwrite it; only the checkbox updates it.
            var isSpecialOffersChecked by rememberSaveable { mutableStateOf(uiState.specialOffersEnabled) }
            val focusManager = LocalFocusManager.current

            // When the banner shows, it adds 10 scaled dp of spacer plus 4 of top padding. The gap
            // below then shrinks from 40 to 16.
            if (uiState.showDevelopmentBanner) {
                Spacer(modifier = Modifier.height(height = scaledDp(10)))
                Text(
                    text = strings.devEnvironmentBanner,
                    modifier = Modifier.padding(top = scaledDp(4)).fillMaxWidth(),
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body
                )
            }

            // Just some spacing to position our elements
            Spacer(modifier = Modifier.height(height = if (uiState.showDevelopmentBanner) scaledDp(16) else scaledDp(40)))

            // Passing this source with a null indication makes the title tap show no ripple or
            // press effect.
            val interactionSource = remember { MutableInteractionSource() }

            // Login Text
            AppTitleAndSubtitle(
                title = stringForKey(uiState.titleKey),
                subtitle = stringForKey(uiState.freeTrialKey),
                // Tapping the title opens the hidden menu, which receives the typed password
                modifier = Modifier.clickable(interactionSource = interactionSource, indication = null) {
                    onHiddenMenuClick(password)
                },
            )
            // Just some spacing to position our elements
            Spacer(modifier = Modifier.height(height = scaledDp(32)))

            // Email input
            var isEmailFocused by remember { mutableStateOf(false) }
            // The field is flagged in red if either email error is present, regardless of any
            // password errors.
            val emailHasError = CreateAccountViewModel.ErrorType.EMAIL_REQUIRED in uiState.inputErrors ||
                    CreateAccountViewModel.ErrorType.INVALID_EMAIL_FORMAT in uiState.inputErrors
            ClearableInputField(
                isError = emailHasError,
                inputValue = email,
                label = strings.emailLabel,
                supportingLabel = when {
                    // EMAIL_REQUIRED wins when both email errors are present. For example,
                    // inputErrors = {INVALID_EMAIL_FORMAT, PASSWORD_REQUIRED} shows the
                    // invalid-email message here. With no errors at all, the email field has no
                    // helper text.
                    uiState.inputErrors.isNotEmpty() -> {
                        when {
                            CreateAccountViewModel.ErrorType.EMAIL_REQUIRED in uiState.inputErrors -> strings.errorEmailRequired
                            CreateAccountViewModel.ErrorType.INVALID_EMAIL_FORMAT in uiState.inputErrors -> strings.errorInvalidEmail
                            else -> ""
                        }
                    }
                    else -> ""
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(onNext = {
                    focusManager.moveFocus(FocusDirection.Down)
                }),
                modifier = Modifier
                    .onFocusChanged {
                        // onFocusChanged also fires on first composition with an unfocused state,
                        // so the guard requires that the field was focused before. Focusing sets
                        // the flag without a call. Leaving the field then calls
                        // onEmailInputFinished with the current text and clears the flag.
                        if (isEmailFocused && !it.isFocused) {
                            onEmailInputFinished(email)
                        }
                        // The flag uses plain remember, so after recreation it starts false. A
                        // field that was focused before recreation is therefore not reported until
                        // it is focused again.
                        isEmailFocused = it.isFocused
                    },
                onValueChanged = {
                    email = it
                    onInputsValuesChanged()
                },
            )
            Spacer(modifier = Modifier.height(height = scaledDp(16)))

            // Password input
            var isPasswordFocused by remember { mutableStateOf(false) }
            // The password flag works the same way, using only the two password error types.
            val passwordHasError = CreateAccountViewModel.ErrorType.PASSWORD_REQUIRED in uiState.inputErrors ||
                    CreateAccountViewModel.ErrorType.INVALID_PASSWORD_FORMAT in uiState.inputErrors
            PasswordInputField(
                isError = passwordHasError,
                inputValue = password,
                label = strings.passwordLabel,
                supportingLabel = when {
                    // With no errors, the requirements hint is shown. If errors exist but none is
                    // about the password, the helper becomes empty. So the hint disappears while
                    // only email errors are displayed.
                    uiState.inputErrors.isNotEmpty() -> {
                        when {
                            CreateAccountViewModel.ErrorType.PASSWORD_REQUIRED in uiState.inputErrors -> strings.errorPasswordRequired
                            CreateAccountViewModel.ErrorType.INVALID_PASSWORD_FORMAT in uiState.inputErrors -> strings.errorInvalidPassword
                            else -> ""
                        }
                    }
                    else -> strings.passwordRequirements
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    onSignUpClick(
                        email,
                        password,
                        isSpecialOffersChecked
                    )
                }),
                modifier = Modifier
                    .onFocusChanged {
                        // This uses the same focused-to-unfocused guard as the email field,
                        // reporting the password only when focus leaves it.
                        if (isPasswordFocused && !it.isFocused) {
                            onPasswordInputFinished(password)
                        }
                        isPasswordFocused = it.isFocused
                    },
                onValueChanged = {
                    password = it
                    onInputsValuesChanged()
                },
            )

            // Just some spacing to position our elements
            Spacer(modifier = Modifier.height(height = scaledDp(24)))

            // Special offers checkbox
            LabelledCheckBox(
                checked = isSpecialOffersChecked,
                onCheckedChange = {
                    isSpecialOffersChecked = it
                    onSpecialOffersToggle(it)
                },
                label = strings.specialOffers,
            )
            // Just some spacing to position our elements
            Spacer(modifier = Modifier.height(height = scaledDp(24)))

            // Sign up button
            GreenButton(
                text = strings.signUpBtn,
                onClick = {
                    onSignUpClick(
                        email,
                        password,
                        isSpecialOffersChecked
                    )
                },
            )
            Spacer(modifier = Modifier.height(height = scaledDp(32)))

            // Divider
            Box(modifier = Modifier.fillMaxWidth()) {
                // The divider is centered vertically in the Box so that the label below sits
                // across it.
                Divider(modifier = Modifier.fillMaxWidth()
                    .align(Alignment.Center), color = AppTheme.colors.divider, thickness = scaledDp(1))
                // The background is applied before the padding, so it paints behind the 32 scaled
                // dp on each side too. This masks the divider line around the label.
                Text(
                    text = strings.or,
                    modifier = Modifier.background(color = AppTheme.colors.background)
                        .padding(horizontal = scaledDp(32))
                        .align(Alignment.Center),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.caption
                )
            }
            // Tapping a provider here calls the same onLoginProviderClick as the overlay. The
            // see-all tap only reports through onSeeAllProvidersClick and does not open anything
            // itself.
            Spacer(modifier = Modifier.height(height = scaledDp(32)))

            // Social login buttons
            SsoButtonsListComponent(
                providers = uiState.providers,
                seeAllProvidersVisible = uiState.seeAllProvidersVisible,
                strings = allSsoProviderStrings,
                onProviderClick = onLoginProviderClick,
                onSeeAllProvidersClick = onSeeAllProvidersClick
            )
            Spacer(modifier = Modifier.height(height = scaledDp(22)))

            // Terms Generation
            val theTermsString = strings.termsAndPrivacy
                .replaceFirst("%@", "{terms}")
                .replaceFirst("%@", "{privacy}")
            // Break string into "{terms}" or "{privacy}" or text tokens
            val addedTokens = theTermsString.split("(?=\\{terms\\}|\\{privacy\\})|(?<=\\{terms\\}|\\{privacy\\})".toRegex())

            // The two %@ placeholders are replaced in order: the first becomes the terms marker,
            // the second the privacy marker. The lookahead/lookbehind split cuts before and after
            // each marker and keeps it as its own token. For example, "Agree to %@ and %@."
            // becomes "Agree to {terms} and {privacy}.", which splits into "Agree to ", "{terms}",
            // " and ", "{privacy}", ".". A template with a single %@ yields no privacy link.
            val termsTag = "TERMS_TAG"
            val privacyTag = "PRIVACY_TAG"
            val annotatedString = buildAnnotatedString {
                // Each marker token is replaced by the underlined localized link text. Any other
                // token is appended verbatim, and an empty token adds nothing.
                for (token in addedTokens) {
                    when (token) {
                        "{terms}" -> {
                            // The push/pop pair bounds the annotation to exactly the appended link
                            // text. This lets tap offsets inside that text find the tag.
                            pushStringAnnotation(tag = termsTag, annotation = "terms")
                            withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
                                append(strings.terms)
                            }
                            pop()
                        }
                        "{privacy}" -> {
                            pushStringAnnotation(tag = privacyTag, annotation = "privacy")
                            withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
                                append(strings.privacy)
                            }
                            pop()
                        }
                        else -> {
                            append(token)
                        }
                    }
                }
            }

            // Open the terms or the privacy policy depending on the tapped annotation
            val onClick: (Int) -> Unit = { offset ->
                if (annotatedString.getStringAnnotations(tag = termsTag, start = offset, end = offset).firstOrNull() != null) {
                    onTermsClick()
                } else if (annotatedString.getStringAnnotations(tag = privacyTag, start = offset, end = offset).firstOrNull() != null) {
                    onPrivacyClick()
                }
            }
            // ClickableText passes the tapped character offset to onClick, which looks for
            // annotations spanning that offset. Terms is checked before privacy, and a tap on
            // plain text calls neither callback.
            ClickableText(
                text = annotatedString,
                style = AppTheme.typography.body.copy(color = AppTheme.colors.textTertiary),
                onClick = onClick
            )
            // This is the last item in the column. The SSO overlay that follows is outside the
            // column, so the column's modifier and back handling do not apply to it.
            Spacer(modifier = Modifier.height(height = scaledDp(16)))
        }
        // Displays all of the providers and the user's preferred
        AllSsoProvidersOverlayComponent(
            expanded = isTablet,
            compact = isSsoOverlayVisible,
            uiState = allSsoProviderUiState,
            strings = allSsoProviderStrings,
            stringForKey = stringForKey,
            onProviderClick = onLoginProviderClick,
            onSheetDismissed = onAllSsoProviderDismissed,
        )
    }
}
