/*
 * Drives the profile picker: the user-info stream subscribed in init copies the signed-in user and
 * their children into the UI state, and applyFlowSource sets back navigation and sign-out
 * visibility from the screen's entry point. The two writers each change different fields of the
 * same UiState through copy, so neither update erases the other. switchUser saves the chosen user
 * through the user manager, then emits a HOME redirect on success. Redirects travel as
 * RedirectEvent values through redirectSubject, including the sign-out popup request.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.viewmodels.RedirectEvent
import com.badoo.reaktive.completable.doOnAfterFinally
import com.badoo.reaktive.completable.doOnBeforeSubscribe
import com.badoo.reaktive.completable.subscribe
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.disposable.plusAssign
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.quasadex.shared.ReadAsStrings
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.Child
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.User
import com.quasadex.shared.user.UserInfo

class ReadAsViewModel : BaseViewModel<ReadAsViewModel.UiState, ReadAsViewModel.RedirectType>(UiState(), RedirectType.NONE) {
    /**
     * Built once, on first access, and reused afterwards.
     */
    val state: ReadAsStrings by lazy { createDefaultState() }

    enum class RedirectType {
        NONE,
        SIGN_OUT_POPUP,
        HOME
    }

    data class UiState(
        val listItems: List<Child> = emptyList(),
        val parent: User = SharedUserManager.instance.createGuestUser(),
        val canGoBack: Boolean = false,
        val signOutBtnVisible: Boolean = true,
    )

    init {
        /**
         * The lookup runs on ioScheduler while results arrive on mainScheduler, so applyUserInfo
         * always writes the UI state on the main thread; the subscription is kept in disposables
         * with the view model's other subscriptions.
         */
        disposables += SharedUserManager.instance.observeUserInfo()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                onNext = { applyUserInfo(it) }
            )
    }

    private fun reloadAfterSave() { dismissSelf() }
    /**
     * The throwable is ignored; every failure produces the same generic bus error.
     */
    private fun logUnexpectedError(e: Throwable) { AuthEventBus.emitSecondError() }
    private fun navigateHome() { redirectSubject.onNext(RedirectEvent(RedirectType.HOME)) }

    private fun createDefaultState(): ReadAsStrings = ReadAsStrings()

    private fun applyUserInfo(userInfo: UserInfo) {
        val current = mutableUiState.value
        val user = userInfo.originalUser
        // Falls back to an empty list when there is no user, no consumer data or no children, so
        // listItems is never null.
        val children = userInfo.originalUser?.consumerData?.children ?: emptyList()
        // Without a signed-in user the guest user stands in as parent
        mutableUiState.value = current.copy(
            listItems = children,
            parent = user ?: SharedUserManager.instance.createGuestUser()
        )
    }
    /**
     * The disposable from doOnBeforeSubscribe is not used.
     */
    private fun showLoading(disposable: Disposable) { dismissAfterRedirect() }

    fun applyFlowSource(flowSource: ChildProfileFlowSource) {
        val current = mutableUiState.value
        // Entered at launch or from settings: no way back, but signing out is offered
        val newCanGoBack = when (flowSource) {
            ChildProfileFlowSource.APP_LAUNCH, ChildProfileFlowSource.SETTINGS_EDIT_PROFILE -> false
            else -> true
        }
        // Always the inverse of canGoBack: APP_LAUNCH gives canGoBack false and sign-out true,
        // while any other source gives true and false.
        val signOutVisible = when (flowSource) {
            ChildProfileFlowSource.APP_LAUNCH, ChildProfileFlowSource.SETTINGS_EDIT_PROFILE -> true
            else -> false
        }
        // listItems and parent are carried over unchanged, so this can run before or after user
        // info arrives.
        mutableUiState.value = current.copy(
            canGoBack = newCanGoBack,
            signOutBtnVisible = signOutVisible
        )
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.instance.track(SharedStatsEvent.NAVIGATION_SELECT_PROFILE)
    }

    fun showSignOutPopup() { redirectSubject.onNext(RedirectEvent(RedirectType.SIGN_OUT_POPUP)) }

    fun switchUser(user: User) {
        // Runs synchronously before the save is subscribed; showLoading triggers
        // dismissAfterRedirect again once subscription starts.
        dismissAfterRedirect()
        SharedUserManager.instance.updateUserInfo(user)
            .doOnBeforeSubscribe { showLoading(it) }
            .doOnAfterFinally { reloadAfterSave() }
            .subscribe(
                onError = { logUnexpectedError(it) },
                onComplete = { navigateHome() }
            )
    }
}
