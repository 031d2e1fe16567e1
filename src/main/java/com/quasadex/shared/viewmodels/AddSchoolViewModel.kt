/*
 * Validates a new school's country, name, address, zip code and city, then hands registration to
 * callRegisterTeacher, inherited from SignUpViewModel. At construction it subscribes to the
 * ConfigManager country list and keeps the subscription in disposables. selectCountry writes the
 * chosen country into both UiState and the shared OnboardingFlowHelper draft. submitForm reports
 * every validation error in UiState at once, or, when none are found, merges the form values into
 * the draft and starts registration.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.disposable.plusAssign
import com.badoo.reaktive.observable.subscribe
import com.quasadex.shared.AddSchoolStrings
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import account.model.CountryData

open class AddSchoolViewModel : SignUpViewModel<  AddSchoolViewModel.UiState ,  AddSchoolViewModel.RedirectType>(UiState(), RedirectType.NONE) {
    enum class RedirectType { NONE, SCHOOL_PENDING_APPROVAL }
    enum class ErrorType { COUNTRY_REQUIRED, SCHOOL_NAME_REQUIRED, ADDRESS_REQUIRED, ZIP_CODE_REQUIRED, CITY_REQUIRED }
    data class UiState(val fields: List<FormFieldType> = listOf(FormFieldType.COUNTRY, FormFieldType.SCHOOL_NAME, FormFieldType.ADDRESS, FormFieldType.ZIP_CODE, FormFieldType.CITY),
                                val countries: List<CountryData> = emptyList(),
                                val selectedCountry: CountryData? = null,
                                val inputErrors: List<ErrorType> = emptyList())

    private val formState: Lazy<AddSchoolStrings> = lazy { AddSchoolStrings() }
    val state: AddSchoolStrings
        get() = formState.value

    init {
        // Each emission replaces the country list and resets the selection to the country whose
        // code equals resolveBaseUrl(), or null if none matches, even if the user had picked
        // another.
        disposables += ConfigManager.observeBookList().subscribe { countries: List<CountryData> ->
            mutableUiState.value = mutableUiState.value.copy(countries = countries, selectedCountry = countries.find { it.countryCode == ConfigManager.resolveBaseUrl()})
        }
    }

    fun clearInputErrors() {
        mutableUiState.value = mutableUiState.value.copy(inputErrors = listOf())
    }

    fun submitForm(fieldValues: Map<FormFieldType, String>) {
        // Clearing the errors first means a submit that passes validation leaves no stale errors
        // on screen.
        mutableUiState.value = mutableUiState.value.copy(inputErrors = listOf())

        // Only keys listed in UiState.fields are kept. A field missing from the map is never
        // checked, so leaving out CITY produces no CITY_REQUIRED.
        val filteredFormFieldValues = fieldValues.filter { mutableUiState.value.fields.contains(it.key) }
        val formFieldValuesWithoutCountry = filteredFormFieldValues.filterKeys {
            it != FormFieldType.COUNTRY
        }

        val inputErrors = mutableListOf<ErrorType>()
        if (mutableUiState.value.selectedCountry == null) {
            inputErrors.add(ErrorType.COUNTRY_REQUIRED)
        }
        formFieldValuesWithoutCountry.forEach { entry ->
            if (entry.value.trim().isEmpty()) {
                when (entry.key) {
                    FormFieldType.SCHOOL_NAME -> inputErrors.add(ErrorType.SCHOOL_NAME_REQUIRED)
                    FormFieldType.ADDRESS -> inputErrors.add(ErrorType.ADDRESS_REQUIRED)
                    FormFieldType.ZIP_CODE -> inputErrors.add(ErrorType.ZIP_CODE_REQUIRED)
                    FormFieldType.CITY -> inputErrors.add(ErrorType.CITY_REQUIRED)
                    else -> {}
                }
            }
        }

        // All errors are published together, and the draft and registration are left untouched.
        if (inputErrors.isNotEmpty()) {
            mutableUiState.value = mutableUiState.value.copy(inputErrors = inputErrors)
            return
        }

        OnboardingFlowHelper.draft.clearSelectedName()
        // The non-null assertion relies on the COUNTRY_REQUIRED check above having returned early.
        // With map +, later entries win, so the form values overwrite any same keys already in the
        // draft.
        OnboardingFlowHelper.draft.fieldValues = OnboardingFlowHelper.draft.fieldValues + mapOf(FormFieldType.COUNTRY to mutableUiState.value.selectedCountry!!) + formFieldValuesWithoutCountry
        // A new school waits for approval whether the teacher is registered at once or the school
        // needs validating first.
        callRegisterTeacher(failure = RedirectType.SCHOOL_PENDING_APPROVAL)
    }

    fun selectCountry(country: CountryData) {
        // The draft is updated at once, before any submit, and clearInputErrors then clears every
        // error, not just COUNTRY_REQUIRED.
        OnboardingFlowHelper.draft.fieldValues = OnboardingFlowHelper.draft.fieldValues + mapOf(FormFieldType.COUNTRY to country)
        mutableUiState.value = mutableUiState.value.copy(selectedCountry = country)
        clearInputErrors()
    }

    override fun onStart() {
        super.onStart()
        // This fires after the base onStart on each start, not only the first one.
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_ADD_SCHOOL)
    }
}
