/*
 * Shows one child profile and offers edit and delete routes for it. The child arrives through
 * setChild, which updates both the lateinit field and uiState. A user-info subscription started in
 * init then replaces that child whenever newer data for the same id arrives. Both click handlers
 * read the field, so setChild must run before either is called.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.disposable.plusAssign
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.quasadex.shared.PreviewProfileStrings
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.user.Child
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.viewmodels.RedirectEvent
import onboarding.ChildProfileFlowRedirectData

class PreviewProfileViewModel : BaseViewModel<PreviewProfileViewModel.UiState, PreviewProfileViewModel.RedirectType>(UiState(), RedirectType.NONE) {
    enum class RedirectType {
        NONE,
        EDIT_PROFILE,
        DELETE_PROFILE_POPUP
    }

    data class UiState(
        val child: Child = Child.createDefault(),
    )

    /**
     * Created on the first getUiState call and returned as the same instance on every later call.
     */
    private val uiStateHolder by lazy { createDefaultUiState() }

    private lateinit var child: Child

    private var flowSource: ChildProfileFlowSource = ChildProfileFlowSource.UNKNOWN

    /**
     * Subscribes on the IO scheduler and delivers updates on the main scheduler; the subscription
     * is held in the inherited disposables.
     */
    init {
        disposables += SharedUserManager.observeUserInfo()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe { refreshChild(it) }
    }

    // Keeps the previewed child in sync with the latest user data
    private fun refreshChild(userInfo: UserInfo) {
        val currentUser = userInfo.originalUser
        // Updates that arrive before setChild are dropped because the lateinit field is still
        // unset. Example: while holding child id 7, a list whose id-7 entry differs replaces the
        // child; a list without id 7, or with an equal entry, changes nothing.
        if (currentUser != null && ::child.isInitialized) {
            val updatedChild = currentUser.consumerData.children.firstOrNull { it.id == child.id }
            if (updatedChild != null && updatedChild != child) {
                setChild(updatedChild)
            }
        }
    }

    private fun createDefaultUiState(): PreviewProfileStrings { return PreviewProfileStrings() }

    fun getUiState(): PreviewProfileStrings { return uiStateHolder }

    fun onDeleteClicked() { redirectSubject.onNext(RedirectEvent(RedirectType.DELETE_PROFILE_POPUP, ChildProfileFlowRedirectData(ChildProfileFlowSource.SETTINGS_EDIT_PROFILE, child))) }

    /**
     * Unlike the delete route, edit passes SETTINGS_EDIT_PROFILE a second time, as the third
     * argument of ChildProfileFlowRedirectData.
     */
    fun onEditClicked() { redirectSubject.onNext(RedirectEvent(RedirectType.EDIT_PROFILE, ChildProfileFlowRedirectData(ChildProfileFlowSource.SETTINGS_EDIT_PROFILE, child, ChildProfileFlowSource.SETTINGS_EDIT_PROFILE))) }

    fun setChild(child: Child) {
        this.child = child
        mutableUiState.value = mutableUiState.value.copy(child = child)
    }

    fun setFlowSource(flowSource: ChildProfileFlowSource) { this.flowSource = flowSource }
}
