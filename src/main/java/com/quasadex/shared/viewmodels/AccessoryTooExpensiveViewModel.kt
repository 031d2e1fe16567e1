/*
 * Backs a screen showing an item's price, the amount required and an image, and offers one way
 * out, going back. updatePrice turns both integers into strings in UiState, and navigateBack sends
 * a GO_BACK event through the redirect subject inherited from BaseViewModel.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.AccessoryTooExpensiveStrings
import com.quasadex.shared.viewmodels.RedirectEvent

open class AccessoryTooExpensiveViewModel : BaseViewModel<AccessoryTooExpensiveViewModel.UiState, AccessoryTooExpensiveViewModel.RedirectType>(UiState(), RedirectType.NONE) {
    enum class RedirectType { NONE, GO_BACK }

    data class UiState(val price: String = "", val amountRequired: String = "", val imageUrl: String = "")

    /**
     * The strings object is built on the first read of state and reused afterwards.
     */
    private val lazyState: Lazy<AccessoryTooExpensiveStrings> = lazy { AccessoryTooExpensiveStrings() }
    val state: AccessoryTooExpensiveStrings
        get() = lazyState.value

    fun updatePrice(price: Int, amountRequired: Int, imageUrl: String) {
        mutableUiState.value = mutableUiState.value.copy(price = price.toString(), amountRequired = amountRequired.toString(), imageUrl = imageUrl)
    }

    fun navigateBack() {
        redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
    }
}
