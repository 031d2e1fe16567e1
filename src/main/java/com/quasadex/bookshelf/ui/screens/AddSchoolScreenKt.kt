/*
 * Renders the add-school onboarding form as a Compose screen. The four text inputs keep their
 * values in saveable local state, while the field list, errors, country list and chosen country
 * come from AddSchoolViewModel.UiState. Each keystroke stores the text and then notifies the
 * caller through onInputsValuesChanged. A country pick goes out through onCountrySelected, and
 * Continue hands the four text values to onContinueClick. LocalInputField wraps InputField for the
 * text inputs, adding the required-field message and keyboard focus movement.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.ui.components.DropdownInputField
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.InputField
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.shared.AddSchoolStrings
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.viewmodels.AddSchoolViewModel
import account.model.CountryData

/**
 * No validation happens here: error marks change only when the caller supplies a new uiState in
 * response to the callbacks, since every error flag is read from uiState.inputErrors.
 */
@Composable
fun AddSchoolScreen(
    isLandscape: Boolean,
    isTablet : Boolean,
    uiState: AddSchoolViewModel.UiState,
    strings: AddSchoolStrings,
    onCountrySelected : (CountryData) -> Unit,
    onInputsValuesChanged: () -> Unit,
    onContinueClick: (Map<FormFieldType, String>) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // rememberSaveable keeps each typed value across recreation such as rotation. All four start
    // empty, and these holders, not uiState, are the source of the values sent on Continue.
    val schoolName = rememberSaveable  { mutableStateOf("") }
    val address = rememberSaveable  { mutableStateOf("") }
    val zipCode = rememberSaveable  { mutableStateOf("") }
    val city = rememberSaveable  { mutableStateOf("") }
    // The container scrolls only in landscape; in portrait the weighted inner Column below takes
    // the leftover height instead, which keeps the Continue button at the bottom.
    OnboardingColumnContainer(
        isLandscape,
        isTablet,
        onBackClick = onBackClick,
        modifier = modifier,
        scrollable = isLandscape
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Spacer(modifier = Modifier.height(scaledDp(36)))
            AppTitleAndSubtitle(
                title = strings.title,
                subtitle = strings.description
            )
            // The fields fill the remaining height unless in landscape
            Column(modifier = Modifier.then(if (!isLandscape) Modifier.weight(1f, true) else Modifier).fillMaxWidth()) {
                // Fields render in the order of uiState.fields, so the view model decides which
                // inputs appear and in what order. isLastField is true only for the final entry
                // (with five fields, only index 4), which gives that input ImeAction.Done instead
                // of Next.
                uiState.fields.forEachIndexed { index, field ->
                    val isLastField = (uiState.fields.lastIndex == index)
                    // Field types not handled below fall into the empty else branch and render
                    // nothing.
                    when (field) {
                        FormFieldType.SCHOOL_NAME -> {
                            Spacer(modifier = Modifier.height(scaledDp(16)))
                            // A field is marked in error only when the matching REQUIRED error is
                            // in uiState.inputErrors. Every error shows the same fieldRequiredError
                            // text.
                            val schoolNameError = uiState.inputErrors.any{it == AddSchoolViewModel.ErrorType.SCHOOL_NAME_REQUIRED}
                            LocalInputField(
                                value = schoolName.value,
                                label = strings.schoolNamePlaceholder,
                                strings = strings,
                                isError = schoolNameError,
                                isLast = isLastField,
                                onValueChange = { text ->
                                    schoolName.value = text
                                    onInputsValuesChanged() },
                                onDone = onInputsValuesChanged,
                            )
                        }
                        FormFieldType.ADDRESS -> {
                            Spacer(modifier = Modifier.height(scaledDp(16)))
                            val addressError = uiState.inputErrors.any{it == AddSchoolViewModel.ErrorType.ADDRESS_REQUIRED}
                            LocalInputField(
                                value = address.value,
                                label = strings.addressPlaceholder,
                                strings = strings,
                                isError = addressError,
                                isLast = isLastField,
                                onValueChange = { text -> address.value = text
                                    onInputsValuesChanged() },
                                onDone = onInputsValuesChanged,
                            )
                        }
                        FormFieldType.ZIP_CODE -> {
                            Spacer(modifier = Modifier.height(scaledDp(16)))
                            val zipError = uiState.inputErrors.any{it == AddSchoolViewModel.ErrorType.ZIP_CODE_REQUIRED}
                            LocalInputField(
                                value = zipCode.value,
                                label = strings.zipCodePlaceholder,
                                strings = strings,
                                isError = zipError,
                                isLast = isLastField,
                                onValueChange = { text -> zipCode.value = text
                                    onInputsValuesChanged() },
                                onDone = onInputsValuesChanged,
                            )
                        }
                        FormFieldType.CITY -> {
                            Spacer(modifier = Modifier.height(scaledDp(16)))
                            val cityNameError = uiState.inputErrors.any{it == AddSchoolViewModel.ErrorType.CITY_REQUIRED}
                            LocalInputField(
                                value = city.value,
                                label = strings.cityPlaceholder,
                                strings = strings,
                                isError = cityNameError,
                                isLast = isLastField,
                                onValueChange = { text -> city.value = text
                                    onInputsValuesChanged() },
                                onDone = onInputsValuesChanged,
                            )
                        }
                        // Country has no local state, and this branch ignores isLastField, so if
                        // COUNTRY is the final entry the text input before it still shows Next.
                        FormFieldType.COUNTRY -> {
                            val countryError = uiState.inputErrors.any{it == AddSchoolViewModel.ErrorType.COUNTRY_REQUIRED}
                            Spacer(modifier = Modifier.height(scaledDp(16)))
                            // Dropdown labels are built from uiState.countries in the same order,
                            // so the selected index maps straight back to the CountryData at that
                            // position; the item text passed to onItemSelected is not used. The
                            // shown value is uiState.selectedCountry's name, or empty when it is
                            // null.
                            DropdownInputField(
                                isError = countryError,
                                placeholder =  strings.countryPlaceholder,
                                selectedItem =  uiState.selectedCountry?.displayName ?: "",
                                dropDownItems = uiState.countries.map { it.displayName },
                                onItemSelected = { index, item -> onCountrySelected(uiState.countries.get(index)) },
                                errorMessage = if(countryError) strings.fieldRequiredError else ""
                            )

                        }
                        else -> {

                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(scaledDp(16)))
            // The map always carries all four text keys, even for fields absent from
            // uiState.fields, whose values stay "". It never carries COUNTRY; the country reaches
            // the caller only via onCountrySelected.
            GreenButton(
                text = strings.continueBtn,
                onClick = { onContinueClick(mapOf(
                    FormFieldType.SCHOOL_NAME to schoolName.value,
                    FormFieldType.ADDRESS to  address.value,
                    FormFieldType.ZIP_CODE to zipCode.value,
                    FormFieldType.CITY to city.value
                )) }
            )
        }
    }
}

/**
 * Text input shared by the four text fields. It shows strings.fieldRequiredError under the field
 * while isError is true and nothing otherwise, and on each change it calls onValueChange followed
 * by onDone.
 */
@Composable
private fun  LocalInputField(
    value:String,
    label: String,
    strings: AddSchoolStrings,
    isError: Boolean,
    isLast: Boolean,
    onValueChange: (String) -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Read during composition so the onNext handler below can move focus to the next input down.
    val currentFocus : FocusManager = LocalFocusManager.current
    // The IME action follows isLast: every field except the final one shows Next, and pressing
    // Next moves focus down to the following focusable input.
    InputField(
        isError = isError ,
        label = label,
        inputValue = value,
        onValueChanged = { text -> onValueChange(text); onDone() },
        modifier = modifier,
        supportingLabel = if (isError) strings.fieldRequiredError else "",
        keyboardOptions = KeyboardOptions(
            imeAction = if (isLast) ImeAction.Done else ImeAction.Next,
            keyboardType = KeyboardType.Text
        ),
        keyboardActions = KeyboardActions(onNext = { currentFocus.moveFocus(FocusDirection.Down) })
    )
}
