/*
 * Backs the sign-out confirmation with lazily created strings, a placeholder UI state and a
 * NONE-only redirect type. signOut delegates to SharedUserManager.signOutAndMarkFailed.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.SignOutStrings
import com.quasadex.shared.user.SharedUserManager

class SignOutViewModel : BaseViewModel<SignOutViewModel.UiState, SignOutViewModel.RedirectType>(
    SignOutViewModel.UiState(),
    SignOutViewModel.RedirectType.NONE
) {

    enum class RedirectType {
        NONE
    }

    val strings: SignOutStrings by lazy { SignOutStrings() }

    data class UiState(val dummy: Boolean = true)

    fun signOut() {
        SharedUserManager.signOutAndMarkFailed()
    }
}
