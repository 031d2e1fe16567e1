/*
 * Exposes a single MagicLinkConfirmationStrings instance, created lazily once per view model; its
 * UI state and redirect type hold only placeholder values that no member here changes.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.MagicLinkConfirmationStrings

class MagicLinkConfirmationViewModel : BaseViewModel<MagicLinkConfirmationViewModel.UiState, MagicLinkConfirmationViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {

    enum class RedirectType {
        NONE
    }

    data class UiState(
        val dummy: Boolean = true
    )

    val confirmationState: MagicLinkConfirmationStrings by lazy {
        createConfirmationState()
    }

    private fun createConfirmationState(): MagicLinkConfirmationStrings {
        return MagicLinkConfirmationStrings()
    }
}
