/*
 * Drives a screen whose only action is going back: navigateBack sends a GO_BACK redirect, and the
 * UI state holds only a placeholder flag.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.ZalvarixNotWhitelistedStrings
import com.quasadex.shared.viewmodels.RedirectEvent

open class ZalvarixNotWhitelistedViewModel : BaseViewModel<
        ZalvarixNotWhitelistedViewModel.UiState,
        ZalvarixNotWhitelistedViewModel.RedirectType
        >(
    UiState(),
    RedirectType.NONE
) {
    // Navigation actions
    enum class RedirectType {
        NONE,
        GO_BACK
    }

    // UI state for the ZalvarixNotWhitelistedViewModel screen
    data class UiState(
        val dummy: Boolean = true
    )

    // Built lazily on the first read of state.
    private val _state: ZalvarixNotWhitelistedStrings by lazy { createDefaultState() }
    val state: ZalvarixNotWhitelistedStrings get() = _state

    // Each call sends a new GO_BACK event with no payload.
    fun navigateBack() {
        redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
    }

    private fun createDefaultState(): ZalvarixNotWhitelistedStrings {
        val state = ZalvarixNotWhitelistedStrings()
        return state
    }
}
