/*
 * Backs the screen shown when sign-up finds an existing user. Starting it records the user-exists
 * error event, and dismissing it emits a GO_BACK redirect.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.viewmodels.RedirectEvent
import com.quasadex.shared.UserExistsStrings
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent

open class UserExistsViewModel : BaseViewModel<UserExistsViewModel.UiState, UserExistsViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {
    /**
     * Carries a single fixed flag that no method here changes.
     */
    data class UiState(
        val dummy: Boolean = true
    )

    enum class RedirectType {
        NONE,
        GO_BACK,
        LOGIN
    }

    val userExistsState: UserExistsStrings by lazy { createUserExistsState() }

    override fun onStart() {
        AnalyticsTracker.track(SharedStatsEvent.ACTION_USER_EXISTS_ERROR)
    }
    
    fun onDismiss() {
        redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
    }
    
    private fun createUserExistsState() : UserExistsStrings {
        return UserExistsStrings()
    }
}
