/*
 * Handles setting a new password: submitNewPassword validates the two fields locally and, only
 * when they pass, calls changePasswordWithToken with the identifier and code. A true result leads
 * to a sign-in with the new password, and a successful sign-in emits a SIGN_IN_FLOW_HELPER
 * redirect carrying the signed-in user. Failures at each stage are reported through AuthEventBus,
 * either as the generic second error or as a specific string key. Field errors are held in
 * UiState.inputErrors for the screen to show.
 */
package com.quasadex.shared.viewmodels

import app.common.EmailValidator
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.ResetPassStrings
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.Either
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.errors.UserSignInError
import com.quasadex.shared.viewmodels.RedirectEvent

class ResetPassViewModel : BaseViewModel<ResetPassViewModel.UiState, ResetPassViewModel.RedirectType>(UiState(), RedirectType.NONE) {
    val state: ResetPassStrings by lazy { createDefaultState() }

    enum class RedirectType {
        NONE,
        SIGN_IN_FLOW_HELPER,
    }

    data class UiState(
        val inputErrors: List<ErrorType> = emptyList()
    )

    enum class ErrorType { PASSWORD_REQUIRED, PASSWORD_CONFIRM_REQUIRED, INVALID_PASSWORD_FORMAT, PASSWORD_CONFIRM_NO_MATCH }

    private fun showLoadingForSubmit(disposable: Disposable) { dismissAfterRedirect() }
    private fun showLoadingForReset(disposable: Disposable) { dismissAfterRedirect() }
    /**
     * A false result only emits the generic error; the screen is not dismissed on this path.
     */
    private fun handleVerificationResult(identifier: String, password: String, verified: Boolean) {
        if (verified) {
            resetPassword(identifier, password)
        } else {
            AuthEventBus.emitSecondError()
        }
    }

    private fun onResetFailed(e: Throwable) {
        AuthEventBus.emitSecondError()
        dismissSelf()
    }

    // Signs in with the new password once it has been changed
    private fun resetPassword(identifier: String, password: String) {
        // The success and error handlers run first, then finishReset calls dismissSelf whichever
        // way the sign-in ends.
        SharedUserManager.instance.signInWithPassword(identifier = identifier, password = password)
            .doOnBeforeSubscribe { showLoadingForReset(it) }
            .doOnAfterSuccess { result -> handleSignInResult(result) }
            .doOnAfterError { logUnexpectedError(it) }
            .doOnAfterFinally { finishReset() }
            .subscribe()
    }

    private fun logUnexpectedError(e: Throwable) { AuthEventBus.emitSecondError() }

    private fun finishReset() { dismissSelf() }

    /**
     * Success is checked before failure. FAILED_TO_LOGIN and MFA_REQUIRED emit their string keys,
     * other failure values emit nothing, and a result with neither side set emits the generic
     * error.
     */
    private fun handleSignInResult(result: Either<UserModel, UserSignInError?>) {
        val signedIn = result.success
        if (signedIn != null) {
            redirectSubject.onNext(RedirectEvent(RedirectType.SIGN_IN_FLOW_HELPER, signedIn))
            return
        }
        val failure = result.failure
        if (failure != null) {
            when (failure) {
                UserSignInError.FAILED_TO_LOGIN -> AuthEventBus.emit(state.invalidLoginKey)
                UserSignInError.MFA_REQUIRED -> AuthEventBus.emit(state.mfaRequiredKey)
                else -> {}
            }
        } else {
            AuthEventBus.emitSecondError()
        }
    }

    private fun createDefaultState(): ResetPassStrings = ResetPassStrings()

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.instance.track(SharedStatsEvent.NAVIGATION_RESET_PASSWORD)
    }

    fun clearInputErrors() {
        val current = mutableUiState.value
        mutableUiState.value = current.copy(inputErrors = emptyList())
    }

    fun submitNewPassword(identifier: String, code: String, password: String, confirmPasswordText: String) {
        // Clears errors from an earlier attempt so they do not stay visible once this attempt
        // passes validation.
        clearInputErrors()
        val errors = mutableListOf<ErrorType>()

        // At most one password error is recorded: an empty password is reported as required, not
        // as a bad format.
        if (password.isEmpty()) {
            errors.add(ErrorType.PASSWORD_REQUIRED)
        } else if (!EmailValidator.isValidPassword(password)) {
            errors.add(ErrorType.INVALID_PASSWORD_FORMAT)
        }

        // The confirmation is only checked once the password itself is valid
        if (errors.isEmpty()) {
            if (confirmPasswordText.isEmpty()) {
                errors.add(ErrorType.PASSWORD_CONFIRM_REQUIRED)
            } else if (password != confirmPasswordText) {
                errors.add(ErrorType.PASSWORD_CONFIRM_NO_MATCH)
            }
        }

        if (errors.isNotEmpty()) {
            val current = mutableUiState.value
            mutableUiState.value = current.copy(inputErrors = errors)
            // No network call is made while any field error remains.
            return
        }

        SharedUserManager.instance.changePasswordWithToken(identifier, code, password)
            .doOnBeforeSubscribe { showLoadingForSubmit(it) }
            .doOnAfterSuccess { verified -> handleVerificationResult(identifier, password, verified) }
            .doOnAfterError { onResetFailed(it) }
            .subscribe()
    }
}
