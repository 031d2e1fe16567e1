/*
 * Backs the screen that lists a user's child profiles and routes to creating or previewing one.
 * User info observed from SharedUserManager fills the list and decides whether creation is
 * offered, and applyFlowSource switches the screen between the editable settings mode and the
 * read-only mode. The stored flow source is then mapped into the redirect data that
 * openPreviewProfile and openCreateProfile emit, so applyFlowSource should run before those calls.
 */
package com.quasadex.shared.viewmodels

import onboarding.ChildProfileFlowRedirectData
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.quasadex.shared.ManageChildProfilesStrings
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.Child
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.viewmodels.RedirectEvent

class ManageProfilesViewModel : BaseViewModel<ManageProfilesViewModel.UiState, ManageProfilesViewModel.RedirectType>(UiState(), RedirectType.NONE) {

    /**
     * The defaults hold until the first user info and flow source arrive: empty title and
     * description keys and an empty list, with profile creation already shown.
     */
    data class UiState(
        val titleKey: String = "",
        val descriptionKey: String = "",
        val listItems: List<Child> = emptyList(),
        val createProfileVisible: Boolean = true,
        val saveBtnVisible: Boolean = false,
        val editIconsVisible: Boolean = false,
        val listItemsClickable: Boolean = false,
        val hasBackBtn: Boolean = false
    )

    enum class RedirectType {
        NONE, CREATE_PROFILE, PREVIEW_PROFILE, HOME;
    }

    /**
     * Supplies the title and description keys that applyFlowSource chooses between.
     */
    val profile: ManageChildProfilesStrings by lazy { createDefaultProfile() }

    /**
     * Stays UNKNOWN until applyFlowSource runs, and the redirect methods then pass UNKNOWN through
     * unchanged.
     */
    private var flowSource = ChildProfileFlowSource.UNKNOWN

    private fun createDefaultProfile(): ManageChildProfilesStrings {
        return ManageChildProfilesStrings()
    }

    /**
     * User info is read on the IO scheduler, and each update is applied to the UI state on the
     * main scheduler.
     */
    init {
        SharedUserManager.instance.observeUserInfo()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe {
                updateFromUserInfo(it)
            }
    }

    /**
     * A null originalUser yields an empty list and keeps creation available.
     */
    private fun updateFromUserInfo(
        userInfo: UserInfo
    ) {
        // A new profile can only be created while fewer than four children exist
        mutableUiState.value =
            mutableUiState.value.copy(
                listItems = userInfo.originalUser?.consumerData?.children ?: emptyList(),
                createProfileVisible = userInfo.originalUser == null || userInfo.originalUser.consumerData.children.size < 4,
            )

    }

    override fun onStart() {
        super.onStart()

        AnalyticsTracker.instance.track(SharedStatsEvent.NAVIGATION_MANAGE_PROFILES)
    }

    /**
     * SETTINGS becomes SETTINGS_EDIT_PROFILE, while CREATE_ACCOUNT and any other source are
     * forwarded as they are, together with the chosen child.
     */
    fun openPreviewProfile(child: Child) {
        redirectSubject.onNext(
            RedirectEvent(
            RedirectType.PREVIEW_PROFILE,
        ChildProfileFlowRedirectData(
            when (flowSource) {
                ChildProfileFlowSource.CREATE_ACCOUNT -> ChildProfileFlowSource.CREATE_ACCOUNT
                ChildProfileFlowSource.SETTINGS -> ChildProfileFlowSource.SETTINGS_EDIT_PROFILE
                else -> flowSource
            },
            child
        )))
    }

    /**
     * Mirrors openPreviewProfile but sends no child, and SETTINGS maps to SETTINGS_CREATE_PROFILE
     * instead.
     */
    fun openCreateProfile() {
        redirectSubject.onNext(
            RedirectEvent(
            RedirectType.CREATE_PROFILE,
        ChildProfileFlowRedirectData(
            when (flowSource) {
                ChildProfileFlowSource.CREATE_ACCOUNT -> ChildProfileFlowSource.CREATE_ACCOUNT
                ChildProfileFlowSource.SETTINGS -> ChildProfileFlowSource.SETTINGS_CREATE_PROFILE
                else -> flowSource
            }
        )))
    }

    fun navigateHome() {
        redirectSubject.onNext(RedirectEvent(RedirectType.HOME))
    }

    /**
     * Only SETTINGS turns on editing: it shows edit icons and a back button, makes items
     * clickable, and hides the save button. CREATE_ACCOUNT, for example, gives the not-editable
     * keys with the save button shown.
     */
    fun applyFlowSource(flowSource: ChildProfileFlowSource) {
        this.flowSource = flowSource

        val isSettingsMode = flowSource == ChildProfileFlowSource.SETTINGS

        mutableUiState.value = mutableUiState.value.copy(
            titleKey = if (isSettingsMode) profile.titleEditableKey else profile.titleNotEditableKey,
            descriptionKey = if (isSettingsMode) profile.descriptionEditableKey else profile.descriptionNotEditableKey,
            saveBtnVisible = !isSettingsMode,
            editIconsVisible = isSettingsMode,
            listItemsClickable = isSettingsMode,
            hasBackBtn = isSettingsMode
        )
    }

    companion object
}
