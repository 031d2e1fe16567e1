/*
 * Runs the country and school step of teacher sign-up. Every handler replaces the immutable
 * UiState through copy, and the country list comes from ConfigManager. As the search text changes,
 * onSearchTextChanged starts a one-second timer and then calls ConfigManager.searchSchool;
 * onSchoolsLoaded or onSchoolsError apply the result on the main scheduler, and each new query
 * disposes the one still pending. submitSearch marks the search as manual, which changes which
 * button appears after results arrive. onContinueClicked checks both selections, writes them into
 * OnboardingFlowHelper.draft and calls callRegisterTeacher.
 */
package com.quasadex.shared.viewmodels

import account.model.CountryData
import account.model.SchoolData
import com.quasadex.shared.viewmodels.RedirectEvent
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.disposable.plusAssign
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.singleTimer
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.FindSchoolStrings
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent

/**
 * Starts with the default UiState (country and school fields, nothing loaded) and
 * RedirectType.NONE as the initial redirect.
 */
open class FindSchoolViewModel : SignUpViewModel<FindSchoolViewModel.UiState, FindSchoolViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {
    /**
     * Stored in UiState.inputErrors; onContinueClicked can add both values at once, while
     * onSearchTextChanged only ever sets COUNTRY_REQUIRED.
     */
    enum class ErrorType {
        COUNTRY_REQUIRED,
        SCHOOL_REQUIRED
    }

    enum class RedirectType {
        NONE,
        ADD_SCHOOL,
        SIGN_IN_FLOW_HELPER
    }

    /**
     * After a search ends, exactly one of allEstablishmentsBtnVisible and addSchoolBtnVisible is
     * true; selecting a country, selecting a school or clearing the text sets both to false.
     */
    data class UiState(
        val fields: List<FormFieldType> = listOf(
            FormFieldType.COUNTRY,
            FormFieldType.SCHOOL
        ),
        val countries: List<CountryData> = emptyList(),
        val selectedCountry: CountryData? = null,
        val schools: List<SchoolData> = emptyList(),
        val selectedSchool: SchoolData? = null,
        val schoolListLoaderVisible: Boolean = false,
        val allEstablishmentsBtnVisible: Boolean = false,
        val addSchoolBtnVisible: Boolean = false,
        val inputErrors: List<ErrorType> = emptyList()
    )

    /**
     * Any text change within this second disposes the pending timer, so only the last text typed
     * is sent.
     */
    private val debounceMillis = 1000L
    /**
     * Holds the last text handled, so repeats are dropped; selectSchool sets it to the chosen
     * name, so a later call with that same name returns early.
     */
    private var searchText: String = ""
    /**
     * Holds the pending timer-and-fetch chain; disposing it stops a search whose result has not
     * yet been delivered.
     */
    private var searchSubscription: Disposable? = null
    /**
     * Set by submitSearch and reset only when a different country is selected; it is passed to
     * searchSchool and decides which button is shown after results.
     */
    private var searchedManually: Boolean = false

    private val formStateLazy: Lazy<FindSchoolStrings> = lazy { createFormState() }

    init {
        // Each emitted list replaces countries and picks the default selection again; the
        // subscription is added to disposables.
        disposables += ConfigManager.observeBookList()
            .subscribe(onNext = ::onCountriesLoaded)
    }

    private fun onCountriesLoaded(countries: List<CountryData>) {
        // If no countryCode equals ConfigManager.resolveBaseUrl(), selectedCountry becomes null,
        // even if the user had already picked a country.
        val defaultCountry = countries.find { it.countryCode == ConfigManager.resolveBaseUrl() }
        mutableUiState.value = mutableUiState.value.copy(
            countries = countries,
            selectedCountry = defaultCountry
        )
    }


    /**
     * timerValue is unused. The query and country are the ones captured when the text changed, but
     * searchedManually is read when the timer fires.
     */
    private fun fetchSchools(
        query: String,
        country: CountryData,
        @Suppress("UNUSED_PARAMETER") timerValue: Long
    ): Single<List<SchoolData>> {
        return ConfigManager.searchSchool(
            query,
            country.countryCode,
            OnboardingFlowHelper.draft.sessionId,
            searchedManually
        )
    }

    /**
     * Hides the spinner; an automatic search offers the all-establishments button, and a manual
     * search offers the add-school button.
     */
    private fun onSchoolsLoaded(schools: List<SchoolData>) {
        mutableUiState.value = mutableUiState.value.copy(
            schools = schools,
            schoolListLoaderVisible = false,
            allEstablishmentsBtnVisible = !searchedManually,
            addSchoolBtnVisible = searchedManually
        )
    }

    /**
     * Reports through AuthEventBus and sets the same button flags as a success; schools stays
     * empty, since the search start cleared it.
     */
    private fun onSchoolsError(error: Throwable) {
        AuthEventBus.emitSecondError()
        mutableUiState.value = mutableUiState.value.copy(
            schoolListLoaderVisible = false,
            allEstablishmentsBtnVisible = !searchedManually,
            addSchoolBtnVisible = searchedManually
        )
    }

    // Nothing to do once the search has finished
    private fun onSearchComplete() {
    }

    private fun createFormState(): FindSchoolStrings {
        return FindSchoolStrings()
    }

    fun clearInputErrors() {
        mutableUiState.value = mutableUiState.value.copy(inputErrors = emptyList())
    }

    fun getFormState(): FindSchoolStrings = formStateLazy.value

    /**
     * Emits ADD_SCHOOL with no payload.
     */
    fun navigateToAddSchool() {
        redirectSubject.onNext(
            RedirectEvent(RedirectType.ADD_SCHOOL)
        )
    }

    /**
     * Forces a new manual search by running onSearchTextChanged again with the current text.
     */
    fun submitSearch() {
        searchedManually = true
        mutableUiState.value = mutableUiState.value.copy(
            allEstablishmentsBtnVisible = false
        )

        // reuse same logic as text change, with same text
        val currentText = searchText
        // reset internal text so the early-return logic doesn't block re-trigger
        searchText = ""
        // Because searchText was just cleared, the equality check passes; if the current text is
        // empty, the clearing branch runs and no search starts.
        onSearchTextChanged(currentText)
    }


    fun onContinueClicked() {
        // Errors are cleared first, so the list reflects only this check; for example, no country
        // and no school gives [COUNTRY_REQUIRED, SCHOOL_REQUIRED].
        mutableUiState.value = mutableUiState.value.copy(inputErrors = emptyList())

        val errors = mutableListOf<ErrorType>()

        if (mutableUiState.value.selectedCountry == null) {
            errors.add(ErrorType.COUNTRY_REQUIRED)
        }
        if (mutableUiState.value.selectedSchool == null) {
            errors.add(ErrorType.SCHOOL_REQUIRED)
        }

        if (errors.isNotEmpty()) {
            mutableUiState.value = mutableUiState.value.copy(inputErrors = errors)
            return
        }

        // Clear & set fields via helper.
        val school = mutableUiState.value.selectedSchool
        // school is non-null here because validation passed.
        OnboardingFlowHelper.draft.selectedName = school?.gPlacesId

        OnboardingFlowHelper.draft.removeSchoolAndAddressFields()
        // The country is written after removeSchoolAndAddressFields, so it is in fieldValues
        // whatever that call removes; the !! holds because validation checked selectedCountry.
        OnboardingFlowHelper.draft.fieldValues += mapOf(
            FormFieldType.COUNTRY to mutableUiState.value.selectedCountry!!
        )

        // The teacher is registered from the draft; the new user goes to the sign-in flow helper.
        callRegisterTeacher(success = RedirectType.SIGN_IN_FLOW_HELPER)
    }

    /**
     * Re-selecting the same country code leaves state, results and the draft untouched; a new
     * country resets the manual flag and clears results and selection.
     */
    fun selectCountry(country: CountryData) {
        //Never triggers UI state & search when same country gets selected
        if (country.countryCode == mutableUiState.value.selectedCountry?.countryCode) {
            return
        }

        OnboardingFlowHelper.draft.fieldValues += mapOf(FormFieldType.COUNTRY to country)

        searchedManually = false

        mutableUiState.value = mutableUiState.value.copy(
            selectedCountry = country,
            schools = emptyList(),
            selectedSchool = null,
            schoolListLoaderVisible = false,
            allEstablishmentsBtnVisible = false,
            addSchoolBtnVisible = false
        )
        clearInputErrors()
    }

    fun onSearchTextChanged(text: String) {
        // Ignore if same text
        if (text == searchText) {
            return
        }
        searchText = text

        // Clear state when field emptied
        if (text.isEmpty()) {
            // An emptied field cancels any pending search, so a late result cannot refill the
            // list.
            searchSubscription?.dispose()
            mutableUiState.value = mutableUiState.value.copy(
                schools = emptyList(),
                selectedSchool = null,
                schoolListLoaderVisible = false,
                allEstablishmentsBtnVisible = false,
                addSchoolBtnVisible = false
            )
            clearInputErrors()
            return
        }

        val country = mutableUiState.value.selectedCountry
        // No search runs without a country. searchText is already updated, so sending the same
        // text again returns early until the text changes.
        if (country == null) {
            mutableUiState.value = mutableUiState.value.copy(
                inputErrors = listOf(ErrorType.COUNTRY_REQUIRED)
            )
            return
        }

        // Show the spinner as soon as search is valid
        mutableUiState.value = mutableUiState.value.copy(
            schools = emptyList(),
            selectedSchool = null,
            schoolListLoaderVisible = true,
            allEstablishmentsBtnVisible = false,
            addSchoolBtnVisible = false
        )
        clearInputErrors()

        // Debounce + Selvovo search pipeline:
        // Timer(1s) -> flatMap(fetch)
        // A previous search is cancelled by disposing its subscription manually.
        searchSubscription?.dispose()

        // The timer and the fetch run on ioScheduler, and the callbacks run on mainScheduler,
        // where UiState is updated; for example, typing ab then abc within a second fetches only
        // abc.
        searchSubscription = singleTimer(debounceMillis, ioScheduler)
            .flatMap { timerValue ->
                fetchSchools(text, country, timerValue)
            }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnAfterSuccess(::onSchoolsLoaded)
            .doOnAfterError(::onSchoolsError)
            .doOnAfterFinally(::onSearchComplete)
            .subscribe()
    }

    fun selectSchool(school: SchoolData) {
        // Clears the list and hides every button, so only the chosen school remains in the state.
        searchText = school.fullDisplayName
        mutableUiState.value = mutableUiState.value.copy(
            schools = emptyList(),
            selectedSchool = school,
            schoolListLoaderVisible = false,
            allEstablishmentsBtnVisible = false,
            addSchoolBtnVisible = false
        )

        clearInputErrors()
    }

    override fun onStart() {
        super.onStart()
        // Runs after the base start handling each time onStart is called.
        AnalyticsTracker.instance.track(SharedStatsEvent.NAVIGATION_TEACHER_FORM)
    }
}
