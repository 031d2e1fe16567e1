/*
 * Runs account deletion through SharedUserManager and reports the outcome. It calls
 * dismissAfterRedirect just before subscribing and dismissSelf once the call completes. A false
 * result or an error both raise AuthEventBus.emitSecondError, while a true result triggers nothing
 * further.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.DeleteAccountStrings
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.user.SharedUserManager

class DeleteAccountViewModel :
    BaseViewModel<DeleteAccountViewModel.UiState, DeleteAccountViewModel.RedirectType>(
        UiState(),
        RedirectType.NONE
    ) {

    val state: DeleteAccountStrings by lazy { defaultState() }

    private fun defaultState() = DeleteAccountStrings()

    enum class RedirectType {
        NONE
    }

    data class UiState(
        val dummy: Boolean = true
    )

    fun deleteAccount() {
        SharedUserManager.instance.deleteAccount()
            .doOnBeforeSubscribe {
                dismissAfterRedirect()
            }
            .doOnAfterSuccess {
                // A true result maps to null, which is a no-op, so only a false result raises the
                // error event.
                when (it) {
                    true -> null
                    false -> AuthEventBus.emitSecondError()
                }
            }
            .doOnAfterError {
                // A failed request is reported with the same event as a false result, so callers
                // see one error path.
                AuthEventBus.emitSecondError()
            }
            .doOnAfterFinally {
                // This runs after either the success or the error callback, so the screen is
                // dismissed whatever the outcome.
                dismissSelf()
            }
            .subscribe()
    }


}
