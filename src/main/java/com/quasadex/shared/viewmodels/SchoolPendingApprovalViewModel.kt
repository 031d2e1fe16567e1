/*
 * Backs the screen shown while a school account awaits approval: it records a navigation event
 * each time the screen starts and lets the screen ask to return to the variant chooser. UiState
 * holds only a placeholder flag, so the view model carries no real screen state.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.SchoolPendingApprovalStrings
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.viewmodels.RedirectEvent

class SchoolPendingApprovalViewModel : BaseViewModel<SchoolPendingApprovalViewModel.UiState, SchoolPendingApprovalViewModel.RedirectType>(UiState(), RedirectType.NONE) {
    val state: SchoolPendingApprovalStrings by lazy { createDefaultState() }

    enum class RedirectType {
        NONE,
        GO_BACK_TO_VARIANT_CHOOSER,
    }

    data class UiState(
        val dummy: Boolean = true
    )

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.instance.track(SharedStatsEvent.NAVIGATION_SCHOOL_PENDING_APPROVAL)
    }

    private fun createDefaultState(): SchoolPendingApprovalStrings = SchoolPendingApprovalStrings()

    fun goBackToVariantChooser() {
        // Emits the event with no extra payload; BaseViewModel subscribers decide what the
        // navigation does.
        redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK_TO_VARIANT_CHOOSER))
    }
}
