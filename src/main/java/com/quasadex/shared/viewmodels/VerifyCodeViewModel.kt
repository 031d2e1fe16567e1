/*
 * Drives a verify-code screen: it requests a code for an identifier, then checks the entered code.
 * A CodeRequester state stream, subscribed in init, copies the resend countdown into uiState. Each
 * request or verification clears inputErrors, calls dismissAfterRedirect before subscribing and
 * dismissSelf after it ends, and reports failures through AuthEventBus. A valid code emits a
 * RESET_PASSWORD redirect carrying the identifier and the code.
 */
package com.quasadex.shared.viewmodels

import app.common.CodeRequester
import app.common.CodeRequesterData
import app.common.CountryDialCodes
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnAfterTerminate
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.VerifyCodeStrings
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.models.CodeRequesterState
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.viewmodels.RedirectEvent

class VerifyCodeViewModel : BaseViewModel<VerifyCodeViewModel.UiState, VerifyCodeViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {

    enum class ErrorType { INVALID_CODE }

    data class UiState(
        val inputErrors: List<ErrorType> = emptyList(),
        val codeRequesterData: CodeRequesterData = CodeRequesterData(0, CodeRequesterState.GONE)
    )

    enum class RedirectType { NONE, RESET_PASSWORD }

    data class RedirectResetPass(val identifier: String, val token: String)

    /**
     * Built on first read of codeRequester, which computes canUsePhone at that moment.
     */
    private val codeRequesterLazy = lazy { createCodeRequesterState() }
    val codeRequester: VerifyCodeStrings by codeRequesterLazy

    init {
        // Reads on the io scheduler and applies each state on the main scheduler, replacing only
        // codeRequesterData.
        CodeRequester.getState()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe { state -> applyCodeRequesterData(state) }
    }

    fun requestCode(identifier: String) {
        sendCodeRequest(identifier)
    }

    private fun sendCodeRequest(identifier: String) {
        // Old errors are cleared even when the countdown then blocks the request.
        mutableUiState.value = mutableUiState.value.copy(inputErrors = emptyList())

        // While the resend countdown is still running, no new request is sent
        if (uiState.value.codeRequesterData.seconds > 0) {
            // For example, with 30 seconds left, tick() is called and fetchUserByIdentifier is
            // not.
            CodeRequester.tick()
            return
        }

        // Hooks run in this order: started before subscribing, then success or error, then
        // finished on either outcome.
        SharedUserManager.fetchUserByIdentifier(identifier)
            .doOnBeforeSubscribe { onRequestStarted() }
            .doOnAfterSuccess { success -> onCodeRequested(success) }
            .doOnAfterError { onRequestError(it) }
            .doOnAfterTerminate { onRequestFinished() }
            .subscribe()
    }

    private fun onRequestStarted() {
        dismissAfterRedirect()
    }

    /**
     * A false result is handled the same way as a request error.
     */
    private fun onCodeRequested(returnedCode: Boolean) {
        if (returnedCode && returnedCode) {
            CodeRequester.startCooldown()
        } else {
            AuthEventBus.emitSecondError()
        }
    }

    private fun onRequestError(error: Throwable) {
        AuthEventBus.emitSecondError()
    }

    /**
     * Runs after both success and error, so dismissSelf follows every completed request.
     */
    private fun onRequestFinished() {
        dismissSelf()
    }

    private fun createCodeRequesterState(): VerifyCodeStrings {
        return VerifyCodeStrings(canUsePhone = canUsePhone())
    }

    /**
     * Verifies the token; on success emits a redirect to reset-password, on failure
     * sets [ErrorType.INVALID_CODE] as the only entry of inputErrors.
     */
    fun verifyCode(identifier: String, code: String) {
        mutableUiState.value = mutableUiState.value.copy(inputErrors = emptyList())
        // Errors are cleared first, so a previous INVALID_CODE disappears while the new check
        // runs.
        SharedUserManager.verifyIdentityToken(identifier, code)
            .doOnBeforeSubscribe { onVerifyStarted() }
            .doOnAfterSuccess { success -> onVerifyResult(identifier, code, success) }
            .doOnAfterError { onVerifyError(it) }
            .doOnAfterTerminate { onVerifyFinished() }
            .subscribe()
    }

    private fun onVerifyStarted() {
        dismissAfterRedirect()
    }

    /**
     * Only a valid result emits a redirect; errors from the call go to onVerifyError instead.
     */
    private fun onVerifyResult(identifier: String, code: String, isValid: Boolean) {
        if (isValid) {
            redirectSubject.onNext(
                RedirectEvent(
                    RedirectType.RESET_PASSWORD,
                    RedirectResetPass(identifier, code)
                )
            )
        } else {
            mutableUiState.value = mutableUiState.value.copy(
                inputErrors = listOf(ErrorType.INVALID_CODE)
            )
        }
    }

    private fun onVerifyError(error: Throwable) {
        AuthEventBus.emitSecondError()
    }

    private fun onVerifyFinished() {
        dismissSelf()
    }

    /**
     * Copies the whole CodeRequesterData, seconds and state together, and leaves inputErrors as
     * they are.
     */
    private fun applyCodeRequesterData(state: CodeRequesterData) {
        mutableUiState.value = mutableUiState.value.copy(codeRequesterData = state)
    }

    /**
     * True when CountryDialCodes has a dial code for the configured base URL.
     */
    fun canUsePhone(): Boolean = CountryDialCodes.hasDialCode(ConfigManager.resolveBaseUrl())

    /** Resets the uiState.inputErrors list. */
    fun clearErrors() {
        mutableUiState.value = mutableUiState.value.copy(inputErrors = emptyList())
    }
}
