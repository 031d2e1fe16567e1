/*
 * Shows a teacher onboarding form with first-name, last-name and role inputs, and hands the
 * entered values to the caller. The three values live in saveable local state, not in the view
 * model. The view model's UiState decides which fields appear, in what order, which role keys are
 * offered and which errors show. Each edit updates its value and then calls onInputsValuesChanged.
 * The continue button packs the current values into a map keyed by FormFieldType and passes it to
 * onContinueClick.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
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
import com.quasadex.bookshelf.ui.components.DropdownInputField
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.utils.scaledDp
import com.quasadex.shared.TeacherFormStrings
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.viewmodels.TeacherFormViewModel

@Composable
fun TeacherFormScreen(
    isLandscape: Boolean ,
    isTablet: Boolean ,
    uiState: TeacherFormViewModel.UiState ,
    strings: TeacherFormStrings ,
    stringForKey: (String) -> String ,
    onInputsValuesChanged : () -> Unit ,
    onContinueClick: (Map<FormFieldType, String>) -> Unit,
    onBackClick: () -> Unit ,
    modifier: Modifier = Modifier
    ) {

    // rememberSaveable keeps typed text across configuration changes such as rotation, which also
    // flips isLandscape and the layout.
    var firstName: String by rememberSaveable { mutableStateOf("") }
    var lastName: String by rememberSaveable { mutableStateOf("") }
    var role: String by rememberSaveable { mutableStateOf("") }

    // Each handler writes the new value before notifying the caller. The callback carries no
    // value, so the caller learns only that something changed.
    fun onFirstNameChanged(value: String) {
        firstName = value
        onInputsValuesChanged.invoke()
    }

    fun onLastNameChanged(value: String) {
        lastName = value
        onInputsValuesChanged.invoke()
    }

    // The index is ignored. The stored role is the displayed label produced by stringForKey, not
    // the raw key from uiState.roleKeys.
    fun onRoleSelected(index: Int, item: String) {
        role = item
        onInputsValuesChanged.invoke()
    }

    fun submitForm() {

        // All three keys are always present, even for a type missing from uiState.fields.
        // Untouched fields are sent as empty strings.
        val formData = mapOf(
            FormFieldType.FIRST_NAME to firstName,
            FormFieldType.LAST_NAME to lastName,
            FormFieldType.ROLE to role
        )

        onContinueClick(formData)
    }

    // Scrolling is turned on only in landscape, which is also the case where the fields get no
    // weight.
    OnboardingColumnContainer(
        isLandscape,
        isTablet,
        onBackClick = onBackClick,
        modifier = modifier,
        scrollable = isLandscape
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            Spacer(
                modifier = Modifier.height( scaledDp(36) )
            )

            AppTitleAndSubtitle(
                title = strings.title,
                subtitle = strings.description,
            )

            // The fields take the remaining height only in portrait.
            val contentModifier = if( !isLandscape ) {

                Modifier.weight(1f)
            }
            else {
                Modifier
            }

            // In portrait, weight(1f) gives this column the height left after the title and
            // button, and fillMaxHeight then fills that share.
            Column(
                modifier = Modifier.then( contentModifier ).fillMaxHeight()
            ) {

                // Fields render in the order uiState.fields lists them. A repeated type draws the
                // same field twice, both bound to one shared state value.
                for( fieldType in uiState.fields ) {

                    // Any other FormFieldType draws nothing here.
                    when(fieldType) {

                        FormFieldType.FIRST_NAME -> {
                            // The error flag comes only from uiState.inputErrors, so it clears
                            // only when the view model removes FIRST_NAME_REQUIRED. The supporting
                            // label is empty while there is no error.
                            val isError = uiState.inputErrors.contains( TeacherFormViewModel.ErrorType.FIRST_NAME_REQUIRED )

                            Spacer(
                                modifier = Modifier.height( scaledDp(16) )
                            )

                            ClearableInputField(
                                inputValue = firstName ,
                                supportingLabel = if ( isError ) strings.fieldRequiredError else "",
                                onValueChanged = ::onFirstNameChanged,
                                isError = isError,
                                label = strings.firstNamePlaceholder ,
                                keyboardOptions = KeyboardOptions(
                                    imeAction = ImeAction.Done,
                                    keyboardType = KeyboardType.Text
                                ),
                            )
                        }

                        FormFieldType.LAST_NAME -> {
                            // Same pattern as the first name, checked against LAST_NAME_REQUIRED.
                            val isError = uiState.inputErrors.contains( TeacherFormViewModel.ErrorType.LAST_NAME_REQUIRED )

                            Spacer(
                                modifier = Modifier.height( scaledDp(16) )
                            )

                            ClearableInputField(
                                inputValue = lastName ,
                                supportingLabel = if ( isError ) strings.fieldRequiredError else "",
                                onValueChanged = ::onLastNameChanged,
                                isError = isError,
                                label = strings.lastNamePlaceholder ,
                                keyboardOptions = KeyboardOptions(
                                    imeAction = ImeAction.Done,
                                    keyboardType = KeyboardType.Text
                                ),
                            )
                        }

                        FormFieldType.ROLE -> {
                            // Same pattern, checked against ROLE_REQUIRED.
                            val isError = uiState.inputErrors.contains( TeacherFormViewModel.ErrorType.ROLE_REQUIRED )

                            Spacer(
                                modifier = Modifier.height( scaledDp(16) )
                            )

                            // The dropdown lists each key in uiState.roleKeys mapped through
                            // stringForKey, so keys [k1, k2] become [stringForKey(k1),
                            // stringForKey(k2)]. A selection marks that label as selectedItem on
                            // the next recomposition.
                            DropdownInputField(
                                isError = isError,
                                placeholder = strings.rolePlaceholder ,
                                errorMessage = if ( isError ) strings.fieldRequiredError else "",
                                selectedItem = role,
                                dropDownItems = uiState.roleKeys.map( stringForKey ),
                                onItemSelected = ::onRoleSelected
                            )
                        }

                        else -> {}
                    }
                }
            }

            // Fixed gap between the fields block and the continue button. In portrait the button
            // is pushed to the bottom by the weighted column above.
            Spacer(
                modifier = Modifier.height( scaledDp(16) )
            )

            // The button does not check the field values; validation is left to the
            // caller of onContinueClick.
            GreenButton(
                text = strings.continueBtn ,
                onClick = {
                    submitForm()
                }
            )
        }
    }
}
