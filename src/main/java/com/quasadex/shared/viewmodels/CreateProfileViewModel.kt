/*
 * Holds the state of a child profile form, checks the entered nickname and year of birth, and
 * emits a redirect to avatar selection when both pass. setFlowSources and setChild fill the UI
 * state with screen texts and prefilled values. submit reads the flow sources and stored child
 * that those two methods saved, so they are meant to run before it. Failed validation writes the
 * error list into the UI state and stops; success sends one SELECT_AVATAR event through
 * redirectSubject. The default string keys are built once, on first use, and reused by every later
 * call.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.CreateProfileStrings
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.Child
import com.quasadex.shared.viewmodels.RedirectEvent
import onboarding.ChildProfileFlowRedirectData
import app.common.Clock

open class CreateProfileViewModel : BaseViewModel<CreateProfileViewModel.UiState, CreateProfileViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {
    enum class ErrorType {
        NICKNAME_REQUIRED, YEAR_OF_BIRTH_REQUIRED, INVALID_YEAR_OF_BIRTH_FORMAT
    }

    enum class RedirectType {
        NONE, SELECT_AVATAR
    }

    data class UiState(
        val inputErrors: List<ErrorType> = listOf(),
        val nickname: String = "",
        val yearOfBirth: String = "",
        val hasBackBtn: Boolean = false,
        val title1Key: String = "",
        val title2Key: String = "",
        val title3Key: String = "",
        val description1Key: String = "",
        val description2Key: String = "",
    )

    /**
     * Both flow sources start as UNKNOWN until setFlowSources runs; if it never runs, submit
     * passes UNKNOWN along.
     */
    private var flowSource = ChildProfileFlowSource.UNKNOWN
    private var secondaryFlowSource = ChildProfileFlowSource.UNKNOWN
    /**
     * Profile being edited, or null; submit copies it so that fields it does not overwrite carry
     * over into the redirect data.
     */
    private var child: Child?= null

    private val defaultsLazy : Lazy<CreateProfileStrings> = lazy { createDefaultTexts() }
    private fun createDefaultTexts(): CreateProfileStrings {
        return CreateProfileStrings()
    }

    override fun onStart() {
        super.onStart()
        // Tracked each time the screen starts, after the base class has handled onStart.
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_CREATE_PROFILE)
    }

    fun clearErrors(){
        mutableUiState.value = mutableUiState.value.copy(inputErrors = listOf())
    }

    fun getDefaults(): CreateProfileStrings {
        return defaultsLazy.value
    }

    fun submit(nickname: String, yearOfBirth: String) {
        // Errors from an earlier submit are cleared first, so a valid submit leaves none showing.
        clearErrors()
        val nickname = nickname.trim()
        val yearOfBirth = yearOfBirth.trim()
        val inputErrors = mutableListOf<ErrorType>()

        // -1 is passed to Clock.age and stored in the child whenever the text is not a whole
        // number, e.g. "20x5".
        var yearOfBirthInt : Int = -1
        try {
            yearOfBirthInt = yearOfBirth.toInt()
        }catch (_: Exception){
            // an unparseable year keeps -1
        }
        val age = Clock.age(yearOfBirthInt)

        if (nickname.isEmpty()) {
            inputErrors.add(ErrorType.NICKNAME_REQUIRED)
        }
        // An empty year gives only the required error; the age range is checked just for non-empty
        // text, so at most one year error is added.
        if (yearOfBirth.isEmpty()) {
            inputErrors.add(ErrorType.YEAR_OF_BIRTH_REQUIRED)
        } else {
            // only ages from 0 to 12 are accepted
            if (age < 0 || age >= 13) {
                inputErrors.add(ErrorType.INVALID_YEAR_OF_BIRTH_FORMAT)
            }
        }

        // All errors are reported together, e.g. an empty nickname and an empty year give both
        // NICKNAME_REQUIRED and YEAR_OF_BIRTH_REQUIRED, and no redirect is sent.
        if(inputErrors.isNotEmpty()) {
            mutableUiState.value = mutableUiState.value.copy(inputErrors = inputErrors)
            return
        }

        // CREATE_ACCOUNT and the two settings sources pass through unchanged, and any other source
        // is sent as UNKNOWN. The trimmed nickname, parsed year and computed age overwrite those
        // fields on the stored child, or on Child.createDefault() when no child was set.
        redirectSubject.onNext(
            RedirectEvent(
                RedirectType.SELECT_AVATAR,
                ChildProfileFlowRedirectData(
                    when(flowSource){
                        ChildProfileFlowSource.CREATE_ACCOUNT -> ChildProfileFlowSource.CREATE_ACCOUNT
                        ChildProfileFlowSource.SETTINGS_EDIT_PROFILE,
                        ChildProfileFlowSource.SETTINGS_CREATE_PROFILE -> {
                            flowSource
                        }
                        else -> ChildProfileFlowSource.UNKNOWN
                    },
                    data = (child ?: Child.createDefault()).copy(nickname = nickname, yearOfBirth = yearOfBirthInt, age = age),
                    secondaryFlowSource = secondaryFlowSource,
                )
            )
        )
    }

    fun setChild(child: Child?) {
        this.child = child
        // A null child clears the stored one but leaves the form fields as they were; a year of 0
        // shows as an empty field rather than "0".
        if(child != null) {
            mutableUiState.value = mutableUiState.value.copy(
                nickname = child.nickname,
                yearOfBirth = if (child.yearOfBirth == 0) "" else "${child.yearOfBirth}"
            )
        }
    }

    fun setFlowSources(flowSource: ChildProfileFlowSource, secondaryFlowSource: ChildProfileFlowSource) {
        this.flowSource = flowSource
        this.secondaryFlowSource = secondaryFlowSource
        // Only CREATE_ACCOUNT hides the back button and sets the first two title parts. For
        // example, SETTINGS_EDIT_PROFILE gives a back button, title3Key = titleEditProfileKey and
        // every other key empty, while unlisted sources get all keys empty.
        mutableUiState.value = mutableUiState.value.copy(
            hasBackBtn = flowSource != ChildProfileFlowSource.CREATE_ACCOUNT,
            title1Key = when (flowSource) {
                ChildProfileFlowSource.CREATE_ACCOUNT -> getDefaults().titlePart1Key
                else -> ""
            },
            title2Key = when (flowSource) {
                ChildProfileFlowSource.CREATE_ACCOUNT -> getDefaults().titlePart2Key
                else -> ""
            },
            title3Key = when (flowSource) {
                ChildProfileFlowSource.CREATE_ACCOUNT -> ""
                ChildProfileFlowSource.SETTINGS_EDIT_PROFILE -> getDefaults().titleEditProfileKey
                ChildProfileFlowSource.SETTINGS_CREATE_PROFILE -> getDefaults().titleCreateKey
                else -> ""
            },
            description1Key = when (flowSource) {
                ChildProfileFlowSource.CREATE_ACCOUNT -> getDefaults().descriptionCreateKey
                ChildProfileFlowSource.SETTINGS_EDIT_PROFILE -> ""
                ChildProfileFlowSource.SETTINGS_CREATE_PROFILE -> getDefaults().descriptionEditKey
                else -> ""
            },
            description2Key = when (flowSource) {
                ChildProfileFlowSource.CREATE_ACCOUNT -> getDefaults().yearOfBirthDescriptionKey
                ChildProfileFlowSource.SETTINGS_EDIT_PROFILE -> ""
                ChildProfileFlowSource.SETTINGS_CREATE_PROFILE -> getDefaults().yearOfBirthDescriptionKey
                else -> ""
            },
        )
    }
}
