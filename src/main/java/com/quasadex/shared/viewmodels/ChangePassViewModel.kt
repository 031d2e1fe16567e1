/*
 * Checks an old and new password locally, then asks SharedUserManager to change the password and
 * turns the outcome into redirects and AuthEventBus messages. changePassword clears earlier input
 * errors and collects every local error into UiState.inputErrors. If any error is found, it stops
 * there. Otherwise it runs the request on the io scheduler and handles the result on the main
 * scheduler. The callbacks run in a fixed order: onRequestStarted at subscription, then
 * onRequestResult or onRequestError, then onRequestComplete after either.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.ChangePassStrings
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.user.Either
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.errors.ChangePassError
import app.common.BillingStatus
import app.common.EmailValidator
import com.quasadex.shared.viewmodels.RedirectEvent

open class ChangePassViewModel : BaseViewModel<ChangePassViewModel.UiState, ChangePassViewModel.RedirectType>(ChangePassViewModel.UiState(), ChangePassViewModel.RedirectType.NONE) {
    /**
     * Created on first access. onRequestResult reads its message keys from here.
     */
    val strings: ChangePassStrings by lazy { initialState() }

    private fun initialState(): ChangePassStrings {
        return ChangePassStrings()
    }

    private fun onRequestStarted(it: Disposable) {
        dismissAfterRedirect()
    }

    /**
     * A success of true redirects with GO_BACK and then emits the success key. A success of false
     * emits the generic second error. A failure of OLD_PASSWORD_INVALID emits its own key, and
     * every failure returns before the generic error. The last line runs only when neither side is
     * set.
     */
    private fun onRequestResult(result: Either<Boolean, ChangePassError>) {
        result.success?.let {
            if (!it) {
                AuthEventBus.emitSecondError()
                return
            }
            redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
            AuthEventBus.emit(strings.passwordChangeSuccessKey)
            return
        }
        result.failure?.let {
            when (it) {
                ChangePassError.OLD_PASSWORD_INVALID -> {
                    AuthEventBus.emit(strings.errorInvalidOldPasswordKey)
                }
            }
            return
        }

        AuthEventBus.emitSecondError()
    }

    private fun onRequestError(it: Throwable) {
        AuthEventBus.emitSecondError()
    }

    private fun onRequestComplete() {
        dismissSelf()
    }

    fun changePassword(
        oldPassword: String,
        newPassword: String
    ) {
        // Clearing first means errors from an earlier attempt never carry over into a new one.
        clearErrors()

        val errors = mutableListOf<ErrorType>()

        // Errors build up rather than stopping at the first one. For example, an empty old
        // password plus a new password the validator rejects gives [OLD_PASSWORD_REQUIRED,
        // INVALID_NEW_PASSWORD_FORMAT].
        if (oldPassword.isEmpty()) {
            errors.add(ErrorType.OLD_PASSWORD_REQUIRED)
        }

        if (newPassword.isEmpty()) {
            errors.add(ErrorType.NEW_PASSWORD_REQUIRED)
        } else if (!EmailValidator.isValidPassword(newPassword)) {
            errors.add(ErrorType.INVALID_NEW_PASSWORD_FORMAT)
        }

        if (errors.isNotEmpty()) {
            mutableUiState.value = mutableUiState.value.copy(inputErrors = errors)
            return
        }

        // onRequestComplete runs after success and after error alike.
        SharedUserManager
            .changePassword(oldPassword, newPassword)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe(::onRequestStarted)
            .doOnAfterSuccess(::onRequestResult)
            .doOnAfterError(::onRequestError)
            .doOnAfterFinally(::onRequestComplete)
            .subscribe()
    }

    fun clearErrors() {
        mutableUiState.value = mutableUiState.value.copy(inputErrors = emptyList())
    }

    data class UiState(
        val screenWidthPercentage: BillingStatus = BillingStatus(
            1f,
            phoneLandscape = .65f,
            tabletLandscape = .6f,
            tabletPortrait = .34f
        ),
        val inputErrors: List<ErrorType> = emptyList()
    )

    enum class RedirectType {
        NONE,
        GO_BACK
    }

    enum class ErrorType {
        OLD_PASSWORD_REQUIRED,
        INCORRECT_OLD_PASSWORD,
        NEW_PASSWORD_REQUIRED,
        INVALID_NEW_PASSWORD_FORMAT
    }
}
