/*
 * Drives the teacher sign-up form. At construction it picks which of first name, last name and
 * role the onboarding draft asks for, and loads five role label keys. submitForm then validates
 * the entered values and merges them into the shared onboarding draft. After that the flow either
 * redirects to school search or starts teacher registration, depending on whether the draft also
 * selects a school field. Errors stay in UiState until the next submission or a clearErrors call.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.viewmodels.RedirectEvent
import com.quasadex.shared.TeacherFormStrings
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent

open class TeacherFormViewModel : SignUpViewModel<TeacherFormViewModel.UiState, TeacherFormViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {
    data class UiState(
        val fields: List<FormFieldType> = emptyList(),
        val roleKeys: List<String> = emptyList(),
        val inputErrors: List<ErrorType> = emptyList()
    )

    enum class ErrorType {
        FIRST_NAME_REQUIRED,
        LAST_NAME_REQUIRED,
        ROLE_REQUIRED
    }

    enum class RedirectType {
        NONE,
        FIND_SCHOOL,
        SIGN_IN_FLOW_HELPER
    }

    val formState: TeacherFormStrings by lazy { createFormState() }

    init {
        val requiredFields = listOf(
            FormFieldType.FIRST_NAME,
            FormFieldType.LAST_NAME,
            FormFieldType.ROLE
        )

        // Keeps the draft's selection order but drops every other type, so a draft selecting
        // [SCHOOL, ROLE, FIRST_NAME] shows [ROLE, FIRST_NAME]. Reading formState here creates the
        // lazy strings object during construction.
        mutableUiState.value = mutableUiState.value.copy(
            fields = OnboardingFlowHelper.draft.selections.filter { requiredFields.contains(it) },
            roleKeys = listOf(
                formState.role1Key,
                formState.role2Key,
                formState.role3Key,
                formState.role4Key,
                formState.role5Key
            )
        )
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_TEACHER_FORM)
    }

    fun clearErrors() {
        mutableUiState.value = mutableUiState.value.copy(inputErrors = listOf())
    }

    /**
     * Only submitted keys among the shown fields are checked, so a shown field missing from the
     * map raises no error. Example: fields [FIRST_NAME, ROLE] with {FIRST_NAME: " ", LAST_NAME:
     * "", ROLE: "x"} gives only FIRST_NAME_REQUIRED, because LAST_NAME is filtered out and ROLE is
     * not blank after trimming.
     */
    fun submitForm(map: Map<FormFieldType, String>) {
        mutableUiState.value = mutableUiState.value.copy(inputErrors = listOf())

        // Filter the input fields
        val answers = map.filterKeys { it in uiState.value.fields }

        // Check for any errors
        val errors = answers.filter { it.value.trim().isEmpty() }.keys.fold(listOf<ErrorType?>()) { acc, fieldType ->
            acc + when(fieldType) {
                FormFieldType.FIRST_NAME -> ErrorType.FIRST_NAME_REQUIRED
                FormFieldType.LAST_NAME -> ErrorType.LAST_NAME_REQUIRED
                FormFieldType.ROLE -> ErrorType.ROLE_REQUIRED
                else -> null
            }
        }.filterNotNull()

        if (errors.isNotEmpty()) {
            mutableUiState.value = mutableUiState.value.copy(inputErrors = errors)
            return
        }

        // Map plus lets a submitted value replace an earlier value for the same key. The whole
        // submitted map is merged, not only the validated answers.
        OnboardingFlowHelper.draft.fieldValues = OnboardingFlowHelper.draft.fieldValues + map

        // A flow that also collects a school continues to school search. Otherwise the teacher is
        // registered and the sign-in flow helper takes over with the new user.
        if (OnboardingFlowHelper.draft.selections.contains(FormFieldType.SCHOOL)) {
            redirectSubject.onNext(RedirectEvent(RedirectType.FIND_SCHOOL))
        } else callRegisterTeacher(success = RedirectType.SIGN_IN_FLOW_HELPER)
    }

    private fun createFormState(): TeacherFormStrings {
        return TeacherFormStrings ()
    }
}
