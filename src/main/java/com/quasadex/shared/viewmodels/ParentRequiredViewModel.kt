/*
 * Backs a screen whose only action sends a GO_BACK redirect; UiState carries no real data, and
 * messages supplies lazily built strings.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.ParentRequiredStrings
import com.quasadex.shared.viewmodels.RedirectEvent

/**
 * View model for the parent required screen.
 */
open class ParentRequiredViewModel : BaseViewModel<ParentRequiredViewModel.UiState, ParentRequiredViewModel.RedirectType>(
    ParentRequiredViewModel.UiState(),
    ParentRequiredViewModel.RedirectType.NONE
) {
    enum class RedirectType {
        NONE,
        GO_BACK
    }

    data class UiState(
        private val dummy: Boolean = true
    )

    val messages by lazy { ParentRequiredStrings() }

    /**
     * Emits GO_BACK on every call, with no state check.
     */
    fun goBack() {
        redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
    }
}
