/*
 * Shows an onboarding step where the user picks a country, types to search for a school and
 * chooses one from a results list, or takes one of two alternative actions. The screen draws
 * whatever FindSchoolViewModel.UiState holds and reports every user action through callbacks. The
 * only state it keeps itself is the typed search text. uiState.fields decides which inputs appear
 * and in what order. A results box is drawn below them only when the country field is listed and
 * the loader or one of the two alternative buttons is flagged visible. showBackButton switches
 * between a page that scrolls as a whole and a fixed page whose results box scrolls by itself.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.ui.components.ClearableInputField
import com.quasadex.bookshelf.ui.components.DropdownInputField
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.ui.components.OutlinedButton
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.shared.FindSchoolStrings
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.viewmodels.FindSchoolViewModel
import account.model.CountryData
import account.model.SchoolData
import theme.AppTheme

/**
 * Holds no selection state of its own: the country, the school, the result list and the errors all
 * come from uiState. Each change goes out through a callback, and the screen redraws once the view
 * model publishes a new state.
 */
@Composable
fun FindSchoolScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: FindSchoolViewModel.UiState,
    strings: FindSchoolStrings,
    onCountrySelected: (CountryData) -> Unit,
    onSchoolNameChanged: (String) -> Unit,
    onSchoolSelected: (SchoolData) -> Unit,
    onContinueClick: () -> Unit,
    onAllEstablishmentsClick: () -> Unit,
    onAddSchoolClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    showBackButton: Boolean = true
) {
    // Holds only what the user typed. rememberSaveable keeps it across configuration changes such
    // as rotation. It is reset to empty when a different country is chosen or a result row is
    // tapped.
    var searchText by rememberSaveable { mutableStateOf("") }
    // Can be null where no software keyboard controller is available, which is why the button
    // handlers call hide() with a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // showBackButton also keeps the results box at its own height inside the scrolling container;
    // without it the fields take the leftover height and the results scroll by themselves.
    OnboardingColumnContainer(
        isLandscape,
        isTablet,
        onBackClick = onBackClick,
        modifier = modifier,
        showBackButton = showBackButton,
        scrollable = showBackButton
    ) {
        // Fills the container so the inner fields column can share the height with the title above
        // and the Continue button below.
        Column(modifier = Modifier.fillMaxSize()) {
            Spacer(modifier = Modifier.height(36.scaledDp))
            AppTitleAndSubtitle(
                title = strings.title,
                subtitle = strings.description
            )
            // weight(1f) is applied only when the container does not scroll. The fields column
            // then takes the height left between the title and the Continue button, and the
            // results box inside it scrolls on its own. In the scrolling case no weight is added.
            Column(
                modifier = Modifier
                    .then(if (!showBackButton) Modifier.weight(1f) else Modifier)
                    .fillMaxHeight()
            ) {
                // Inputs are drawn in list order. A type listed twice is drawn twice. Types other
                // than COUNTRY and SCHOOL draw nothing.
                uiState.fields.forEach { fieldType ->
                    when (fieldType) {
                        FormFieldType.COUNTRY -> {
                            // The error state and message appear only when the view model has put
                            // COUNTRY_REQUIRED in inputErrors. Otherwise the message is an empty
                            // string.
                            val hasError = uiState.inputErrors.contains(FindSchoolViewModel.ErrorType.COUNTRY_REQUIRED)
                            Spacer(modifier = Modifier.height(16.scaledDp))
                            // The dropdown receives display names only. The index it returns is
                            // used to look up uiState.countries[index], which relies on the names
                            // list being mapped from that same list in the same order.
                            DropdownInputField(
                                isError = hasError,
                                placeholder = strings.countryPlaceholder,
                                errorMessage = if (hasError) strings.fieldRequiredError else "",
                                selectedItem = uiState.selectedCountry?.displayName ?: "",
                                dropDownItems = uiState.countries.map { it.displayName },
                                onItemSelected = { index, item ->
                                    // Clear school search text when country changes
                                    if (uiState.selectedCountry?.displayName != item) {
                                        // The comparison is by display name. Choosing the name
                                        // that is already selected keeps the typed text, and
                                        // choosing a different one empties it. With no country
                                        // selected the left side is null, so any choice clears the
                                        // text.
                                        searchText = ""
                                    }
                                    onCountrySelected(uiState.countries[index])
                                },
                            )
                        }

                        // The error handling mirrors the country branch, but keys on
                        // SCHOOL_REQUIRED.
                        FormFieldType.SCHOOL -> {
                            val hasError = uiState.inputErrors.contains(FindSchoolViewModel.ErrorType.SCHOOL_REQUIRED)
                            Spacer(modifier = Modifier.height(16.scaledDp))
                            // The field shows the selected school's fullDisplayName whenever one
                            // is set, and falls back to searchText otherwise. Every edit updates
                            // searchText and is forwarded to onSchoolNameChanged. The typed text
                            // becomes visible again only once selectedSchool is null.
                            ClearableInputField(
                                isError = hasError,
                                label = strings.schoolPlaceholder,
                                supportingLabel = if (hasError) strings.fieldRequiredError else "",
                                inputValue = uiState.selectedSchool?.fullDisplayName ?: searchText,
                                onValueChanged = { text ->
                                    searchText = text
                                    onSchoolNameChanged(text)
                                }
                            )
                        }

                        else -> {
                            // Other field types have no UI here
                        }
                    }
                }

                // School Search Results
                if (uiState.fields.contains(FormFieldType.COUNTRY)) {
                    // A non-empty schools list alone does not open the box. At least one of these
                    // three flags must be true, or no results are drawn at all.
                    if (uiState.schoolListLoaderVisible ||
                        uiState.allEstablishmentsBtnVisible ||
                        uiState.addSchoolBtnVisible
                    ) {
                        // Read here during composition, because composition locals cannot be read
                        // inside the click lambda below.
                        val focusManager = LocalFocusManager.current
                        // Used only when showBackButton is false. In the other case the page
                        // scrolls instead and the box just wraps its content.
                        val scrollState = rememberScrollState()
                        val searchResultsModifier = Modifier
                        // Search results box
                        Spacer(modifier = Modifier.height(16.scaledDp))
                        // animateContentSize animates height changes as the loader, rows or
                        // buttons appear and disappear. It comes after the scroll or wrap
                        // modifier, so it measures the box as laid out by that choice.
                        Column(
                            modifier = searchResultsModifier
                                .background(AppTheme.colors.surface, RoundedCornerShape(8.dp))
                                .border(1.dp, AppTheme.colors.border, RoundedCornerShape(8.dp))
                                .padding(vertical = 4.dp)
                                .then(if (showBackButton) Modifier.wrapContentHeight() else Modifier.verticalScroll(scrollState))
                                .animateContentSize()
                        ) {
                            Column {
                                // The spinner sits above any rows already in uiState.schools, so
                                // earlier results stay visible while a new load runs.
                                if (uiState.schoolListLoaderVisible) {
                                    Box(
                                        modifier = Modifier.fillMaxWidth().padding(vertical = 10.scaledDp)
                                    ) {
                                        CircularProgressIndicator(
                                            modifier = Modifier
                                                .align(Alignment.Center)
                                                .size(20.scaledDp),
                                            color = AppTheme.colors.primary,
                                        )
                                    }
                                }

                                // School list items
                                uiState.schools.forEachIndexed { index, school ->
                                    if (index != 0) {
                                        // A divider goes before every row except the first, so n
                                        // schools get n − 1 dividers. For example, 3 schools draw
                                        // 2 dividers, inset 12 on each side.
                                        Divider(
                                            color = AppTheme.colors.border,
                                            thickness = 1.scaledDp,
                                            modifier = Modifier.padding(horizontal = 12.scaledDp)
                                        )
                                    }
                                    Row(
                                        verticalAlignment = Alignment.Top,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable {
                                                // Focus is cleared with force so the text field
                                                // gives it up and the keyboard closes. Any exception
                                                // is swallowed so that the selection below still
                                                // runs.
                                                try {
                                                    // Clear focus from text input to close keyboard
                                                    focusManager.clearFocus(force = true)
                                                } catch (_: Exception) {
                                                }
                                                // Clear search text
                                                searchText = ""
                                                // searchText is cleared before the selection is
                                                // reported. The field then shows the new school's
                                                // fullDisplayName once uiState carries it, and is
                                                // empty if no selection is set.
                                                onSchoolSelected(school)
                                            }
                                            .padding(horizontal = 12.scaledDp, vertical = 10.scaledDp)
                                    ) {
                                        // A decorative icon with no content description, so
                                        // accessibility services skip it.
                                        Image(
                                            painter = painterResource(R.drawable.school),
                                            contentDescription = null
                                        )

                                        Spacer(modifier = Modifier.width(4.scaledDp))

                                        // School text with annotated string
                                        val annotatedString = buildAnnotatedString {
                                            // Highlighted part
                                            withStyle(
                                                AppTheme.typography.bodyBold.copy(
                                                    color = AppTheme.colors.primary
                                                ).toSpanStyle()
                                            ) {
                                                // highlightName is always drawn in bold primary
                                                // color, even when it is empty.
                                                append(school.highlightName)
                                            }

                                            // Remaining part
                                            if (school.remainingName.isNotBlank()) {
                                                // The comma and remainingName are added only when
                                                // remainingName has non-whitespace characters. For
                                                // example, "A" and "B" give "A, B", while "A" and "
                                                // " give "A" with no trailing comma.
                                                withStyle(
                                                    AppTheme.typography.body.copy(
                                                        color = AppTheme.colors.textSecondary
                                                    ).toSpanStyle()
                                                ) {
                                                    append(", ")
                                                    append(school.remainingName)
                                                }
                                            }
                                        }

                                        // The span styles override color and weight for both
                                        // parts. The Text's own color and style supply only the
                                        // attributes the spans leave unset.
                                        Text(
                                            text = annotatedString,
                                            color = AppTheme.colors.textPrimary,
                                            style = AppTheme.typography.body
                                        )
                                    }
                                }

                                // Arrow icon at the end when there are results
                                if (uiState.schools.isNotEmpty()) {
                                    // The caret is aligned to the end of the inner column and
                                    // shown only when at least one school row was drawn.
                                    Image(
                                        painter = painterResource(R.drawable.caret_up),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .padding(horizontal = 12.scaledDp, vertical = 10.scaledDp)
                                            .align(Alignment.End)
                                    )
                                }

                                // All Establishments Row
                                if (uiState.allEstablishmentsBtnVisible) {
                                    // showDivider uses the same condition in both sections. When
                                    // there are no schools, neither section draws a line, even
                                    // when both are visible one under the other.
                                    AlternativeButtonSection(
                                        description = strings.enableAllEstablishmentsDescription,
                                        buttonText = strings.enableAllEstablishmentsBtn,
                                        showDivider = uiState.schools.isNotEmpty(),
                                        onClick = {
                                            // Hide the keyboard
                                            keyboardController?.hide()
                                            onAllEstablishmentsClick()
                                        })
                                }

                                // Add School Row
                                if (uiState.addSchoolBtnVisible) {
                                    // The keyboard is hidden before the callback, exactly as in
                                    // the all-establishments section.
                                    AlternativeButtonSection(
                                        description = strings.addSchoolDescription,
                                        buttonText = strings.addSchoolBtn,
                                        showDivider = uiState.schools.isNotEmpty(),
                                        onClick = {
                                            // Hide the keyboard
                                            keyboardController?.hide()
                                            onAddSchoolClick()
                                        })
                                }
                            }
                        }
                    }
                }
            }

            // This spacer sits outside the weighted column, so in the fixed layout the Continue
            // button stays pinned below the fields area.
            Spacer(modifier = Modifier.height(16.scaledDp))
            // The button is always drawn and always forwards the click. The screen does no checks
            // of its own and shows errors only from uiState.inputErrors.
            GreenButton(
                text = strings.continueBtn,
                onClick = { onContinueClick() }
            )
        }
    }
}

/**
 * Draws an optional top divider, a centered description and an outlined button filled with the
 * primary color. The button's content uses the theme's extended background color, so its label
 * contrasts with the fill.
 */
@Composable
private fun AlternativeButtonSection(
    description: String,
    buttonText: String,
    showDivider: Boolean,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
    ) {
        // The divider spans the full width here, unlike the inset dividers between school rows.
        if (showDivider) {
            Divider(
                color = AppTheme.colors.border,
                thickness = 1.scaledDp
            )
        }
        // A fixed 10 gap above the description keeps it clear of the divider, or of the top of the
        // box when there is no divider.
        Spacer(modifier = Modifier.height(10.scaledDp))
        Text(
            text = description,
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.body,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedButton(
            label = buttonText,
            onClick = onClick,
            backgroundColor = AppTheme.colors.primary,
            contentColor = AppTheme.extendedColors.background,
        )
    }
}
