/*
 * Drives a password sign-in screen for an email that the caller first stores through setEmail.
 * submitPassword checks the trimmed password and reports a required-field error through uiState;
 * if the password passes, it asks SharedUserManager to sign in. submitEmail instead checks the
 * account so that a verification code can be sent, and otherwise falls back to the forgot-password
 * route. Both requests use the same hook order: dismissAfterRedirect on subscribe, then a result
 * handler that either navigates through redirectSubject or emits on AuthEventBus, then dismissSelf
 * once the call ends.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.PasswordLoginStrings
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.SharedStatsProperty
import com.quasadex.shared.user.Either
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.User
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.errors.UserSignInError
import com.quasadex.shared.viewmodels.RedirectEvent
import app.common.CodeRequester
import app.common.EmailValidator

class PasswordLoginViewModel : BaseViewModel<PasswordLoginViewModel.UiState, PasswordLoginViewModel.RedirectType>(UiState(), RedirectType.NONE) {

    enum class RedirectType {
        NONE,
        SIGN_IN_FLOW_HELPER,
        FORGOT_PASS,
        VERIFY_CODE,
    }

    data class UiState(
        val inputErrors: List<ErrorType> = emptyList(),
    )

    enum class ErrorType {
        PASSWORD_REQUIRED,
    }

    /**
     * Built once on first use; onSignInResult reads its invalidLoginKey and mfaRequiredKey when it
     * maps typed sign-in errors to AuthEventBus emissions.
     */
    val formState by lazy { createDefaultFormState() }

    private var email: String = ""

    /**
     * A true answer resets CodeRequester and starts its cooldown, then sends the stored email as
     * the VERIFY_CODE payload; a false answer only raises the generic second error.
     */
    private fun onVerificationChecked(verified: Boolean) {
        if (verified) {
            CodeRequester.reset()
            CodeRequester.startCooldown()
            navigate(RedirectType.VERIFY_CODE, email)
        } else {
            AuthEventBus.emitSecondError()
        }
    }

    private fun onCheckError(error: Throwable) { AuthEventBus.emitSecondError() }

    private fun onCheckComplete() { dismissSelf() }

    private fun onCheckStarted(it: Disposable) { dismissAfterRedirect() }

    private fun onSignInStarted(it: Disposable) { dismissAfterRedirect() }

    /**
     * Success, a typed failure and an empty result are three separate outcomes. A user navigates
     * to SIGN_IN_FLOW_HELPER with that user as data. FAILED_TO_LOGIN and MFA_REQUIRED emit their
     * own keys, and any other typed failure emits nothing. Only a result with neither side set is
     * counted as a failed sign-in.
     */
    private fun onSignInResult(result: Either<UserModel, UserSignInError?>) {
        val successUser = result.success
        if (successUser != null) {
            navigate(RedirectType.SIGN_IN_FLOW_HELPER, successUser)
            return
        }

        val failure = result.failure
        if (failure != null) {
            when (failure) {
                UserSignInError.FAILED_TO_LOGIN -> {
                    AuthEventBus.emit(formState.invalidLoginKey)
                }
                UserSignInError.MFA_REQUIRED -> {
                    AuthEventBus.emit(formState.mfaRequiredKey)
                }
                else -> Unit
            }
            return
        }

        AnalyticsTracker.track(SharedStatsEvent.ACTION_SIGN_IN_FAILED)
        AuthEventBus.emitSecondError()
    }

    private fun onSignInError(error: Throwable) {
        AnalyticsTracker.track(SharedStatsEvent.ACTION_SIGN_IN_FAILED)
        AuthEventBus.emitSecondError()
    }

    private fun onSignInFinished() { dismissSelf() }

    private fun redirect(type: RedirectType) { navigate(type, null) }

    /**
     * Every route leaves through here as a RedirectEvent on the inherited redirectSubject;
     * redirect is the same call with no payload.
     */
    private fun navigate(type: RedirectType, data: Any?) { redirectSubject.onNext(RedirectEvent(type, data)) }

    private fun createDefaultFormState(): PasswordLoginStrings { return PasswordLoginStrings() }

    /**
     * Copies the current state so that other UiState fields survive; passing an empty list clears
     * every shown error.
     */
    private fun setInputErrors(errors: List<ErrorType>) { mutableUiState.value = mutableUiState.value.copy(inputErrors = errors) }

    fun clearInputErrors() { setInputErrors(emptyList()) }

    fun submitEmail() {
        clearInputErrors()
        // If either check fails, no request is made: CodeRequester is reset and the screen goes to
        // FORGOT_PASS with no payload.
        if (!CodeRequester.canRequest() || !EmailValidator.isValidEmail(email)) {
            CodeRequester.reset()
            redirect(RedirectType.FORGOT_PASS)
            return
        }

        // The success and error handlers run after downstream delivery, and onCheckComplete then
        // dismisses the screen whichever way the check ended.
        SharedUserManager.fetchUserByIdentifier(email)
            .doOnBeforeSubscribe { onCheckStarted(it) }
            .doOnAfterSuccess { onVerificationChecked(it) }
            .doOnAfterError { error -> onCheckError(error) }
            .doOnAfterFinally { onCheckComplete() }
            .subscribe()
    }

    fun onPasswordChanged(password: String) {
        // Only non-empty input is tracked, and each such call logs the event again.
        if (password.isNotEmpty()) AnalyticsTracker.track(SharedStatsEvent.ACTION_SIGN_IN_PASSWORD_ENTERED)
    }

    /**
     * Example: "  " trims to "", adds PASSWORD_REQUIRED and returns before any analytics or
     * sign-in call; " secret " is sent as "secret".
     */
    fun submitPassword(password: String) {
        clearInputErrors()
        val trimmedPassword = password.trim()
        val errors = mutableListOf<ErrorType>()
        if (trimmedPassword.isEmpty()) errors.add(ErrorType.PASSWORD_REQUIRED)
        if (errors.isNotEmpty()) {
            setInputErrors(errors)
            return
        }

        AnalyticsTracker.trackWithProperties(
            SharedStatsEvent.ACTION_SIGN_IN_INTENT,
            mapOf(SharedStatsProperty.LOGIN_TYPE to "Email&Password")
        )

        // Sends the trimmed value, not the raw input, together with the email held from setEmail.
        SharedUserManager.signInWithPassword(email, trimmedPassword)
            .doOnBeforeSubscribe { onSignInStarted(it) }
            .doOnAfterSuccess { onSignInResult(it) }
            .doOnAfterError { error -> onSignInError(error) }
            .doOnAfterFinally { onSignInFinished() }
            .subscribe()
    }

    fun setEmail(email: String) { this.email = email }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_PASSWORD_LOG_IN)
    }
}
