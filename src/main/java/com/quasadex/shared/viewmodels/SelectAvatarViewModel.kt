/*
 * Drives an avatar picker for a child profile. setChild and setFlowSources must be called first:
 * they seed the highlighted avatar and record where the flow came from. selectAvatar copies the
 * child with the chosen avatar and passes it to SharedUserManager.loadChildSubscriptions, whose
 * Boolean result decides what happens next. True pushes a MANAGE_PROFILES redirect carrying a
 * mapped flow source, while false or an error emits a second error on AuthEventBus. After either
 * outcome the screen dismisses itself.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.subscribe
import onboarding.ChildProfileFlowRedirectData
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.SelectAvatarStrings
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.Child
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.viewmodels.RedirectEvent

class SelectAvatarViewModel : BaseViewModel<SelectAvatarViewModel.UiState, SelectAvatarViewModel.RedirectType>(UiState(), RedirectType.NONE) {
    private lateinit var child: Child
    /**
     * Built on the first read of state, so one strings object serves this view model.
     */
    private val stateLazy = lazy { createInitialState() }
    val state: SelectAvatarStrings get() = stateLazy.value
    private var flowSource: ChildProfileFlowSource = ChildProfileFlowSource.UNKNOWN
    private var secondaryFlowSource: ChildProfileFlowSource = ChildProfileFlowSource.UNKNOWN
    
    private fun createInitialState(): SelectAvatarStrings = SelectAvatarStrings()
    
    private fun onSaveStarted(disposable: Disposable) {
        // Runs just before subscription, so it comes before both the redirect and dismissSelf.
        dismissAfterRedirect()
    }
    
    private fun handleSaveResult(saved: Boolean) {
        if (saved) {
            val redirectType = RedirectType.MANAGE_PROFILES
            // Collapses both settings variants into SETTINGS, so SETTINGS_EDIT_PROFILE becomes
            // SETTINGS. CREATE_ACCOUNT passes through, and any other source, UNKNOWN included,
            // becomes UNKNOWN; the secondary source is forwarded unchanged.
            val sourceToPass = when (flowSource) {
                ChildProfileFlowSource.CREATE_ACCOUNT -> ChildProfileFlowSource.CREATE_ACCOUNT
                ChildProfileFlowSource.SETTINGS_EDIT_PROFILE,
                ChildProfileFlowSource.SETTINGS_CREATE_PROFILE -> ChildProfileFlowSource.SETTINGS
                else -> ChildProfileFlowSource.UNKNOWN
            }
            val redirectData = ChildProfileFlowRedirectData(
                flowSource = sourceToPass,
                secondaryFlowSource = secondaryFlowSource
            )
            redirectSubject.onNext(RedirectEvent(redirectType, redirectData))
        } else {
            AuthEventBus.emitSecondError()
        }
    }
    
    private fun handleSaveError(it: Throwable) {
        AuthEventBus.emitSecondError()
    }
    
    private fun onSaveFinished() {
        dismissSelf()
    }

    fun setChild(child: Child) {
        // Must run before selectAvatar, because child is lateinit and reading it earlier throws
        // UninitializedPropertyAccessException.
        this.child = child
        mutableUiState.value = mutableUiState.value.copy(selectedAvatar = Child.Avatar.fromValue(child.avatar))
    }
    
    fun setFlowSources(flowSource: ChildProfileFlowSource, secondaryFlowSource: ChildProfileFlowSource) {
        this.flowSource = flowSource
        this.secondaryFlowSource = secondaryFlowSource
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_SELECT_AVATAR)
    }

    fun selectAvatar(avatar: Child.Avatar?) {
        // A null choice leaves child untouched and starts no save.
        if (avatar == null) {
            AuthEventBus.emit(state.errorAvatarNotSelectedKey)
            return
        }
        
        // Update child with selected avatar
        child = child.copy(avatar = avatar.value)
        
        // The callbacks fire in order: start, then success or error, then finish, so dismissSelf
        // always follows the redirect or error emission.
        SharedUserManager.loadChildSubscriptions(child)
            .doOnBeforeSubscribe { onSaveStarted(it) }
            .doOnAfterSuccess { saved -> handleSaveResult(saved) }
            .doOnAfterError { handleSaveError(it) }
            .doOnAfterFinally { onSaveFinished() }
            .subscribe()
    }

    /**
     * listItems holds one entry per Avatar in enum declaration order, and selectedAvatar stays
     * null until setChild runs.
     */
    data class UiState(
        val listItems: List<ListItem> = Child.Avatar.entries.map { ListItem(it) },
        val selectedAvatar: Child.Avatar? = null
    )

    data class ListItem(val avatar: Child.Avatar)

    enum class RedirectType {
        NONE,
        MANAGE_PROFILES
    }
}
