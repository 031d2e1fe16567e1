/*
 * Backs a confirmation screen with two choices, each pushing a one-shot redirect onto
 * redirectSubject: goBack sends GO_BACK and leave sends LEAVE. UiState holds price, amount and
 * image text, all empty strings by default.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.ConfirmCancelAvatarSelectionsStrings
import com.quasadex.shared.viewmodels.RedirectEvent

open class ConfirmCancelAvatarSelectionsViewModel :
    BaseViewModel<ConfirmCancelAvatarSelectionsViewModel.UiState, ConfirmCancelAvatarSelectionsViewModel.RedirectType>(ConfirmCancelAvatarSelectionsViewModel.UiState(), ConfirmCancelAvatarSelectionsViewModel.RedirectType.NONE) {

    /**
     * Created on first access, not when the view model is built.
     */
    val strings: ConfirmCancelAvatarSelectionsStrings by lazy { initialState() }

    private fun initialState(): ConfirmCancelAvatarSelectionsStrings {
        return ConfirmCancelAvatarSelectionsStrings()
    }

    fun goBack() {
        redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
    }

    fun leave() {
        redirectSubject.onNext(RedirectEvent(RedirectType.LEAVE))
    }

    data class UiState(
        val price: String = "",
        val amountRequired: String = "",
        val imageUrl: String = ""
    )

    enum class RedirectType {
        NONE,
        GO_BACK,
        LEAVE
    }
}
