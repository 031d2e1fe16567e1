/*
 * Backs a password-reset screen: it validates an email or phone identifier typed by the user, asks
 * SharedUserManager about it, and on success starts a code cooldown and emits a redirect to token
 * validation. Validation picks at most one input error and stores it in UiState for the view to
 * show. A subscription opened at construction copies every CodeRequester state into
 * UiState.codeRequesterData. Submissions are gated on that copy: while its seconds count is above
 * zero, submitting only calls CodeRequester.tick() and skips validation.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.disposable.plusAssign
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
import com.quasadex.shared.ForgotPassStrings
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.models.CodeRequesterState
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.SharedUserManager
import app.common.CodeRequester
import app.common.CodeRequesterData
import app.common.CountryDialCodes
import app.common.EmailValidator
import com.quasadex.shared.viewmodels.RedirectEvent

open class ForgotPassViewModel : BaseViewModel<ForgotPassViewModel.UiState, ForgotPassViewModel.RedirectType>(UiState(), RedirectType.NONE) {

    /**
     * Starts with no errors and a zero-second GONE requester, so submissions are not blocked until
     * the first CodeRequester state arrives.
     */
    data class UiState(
        val inputErrors: List<ErrorType> = emptyList(),
        val codeRequesterData: CodeRequesterData = CodeRequesterData(0, CodeRequesterState.GONE)
    )

    enum class ErrorType {
        IDENTIFIER_REQUIRED,
        INVALID_IDENTIFIER,
        INVALID_EMAIL_FORMAT,
        INVALID_PHONE_FORMAT
    }

    enum class RedirectType {
        NONE,
        VALIDATE_VERIFICATION_TOKEN
    }

    /**
     * Built on first access, so the phone sign-in flag it receives is read only at that moment and
     * not refreshed later.
     */
    val codeRequester: ForgotPassStrings by lazy { createCodeRequester() }

    init {
        // Runs the CodeRequester state stream on the IO scheduler and delivers it on the main
        // scheduler, so UiState is written on one thread; the subscription is held in disposables.
        disposables += CodeRequester.getState()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(onNext = { data -> applyCodeRequesterData(data) })
    }

    fun clearInputErrors() {
        mutableUiState.value = mutableUiState.value.copy(inputErrors = emptyList())
    }

    /**
     * Validates the identifier and requests a verification code,
     * resetting the code requester before its cooldown on success.
     */
    fun submitIdentifierAndRedirect(identifier: String) {
        validateAndSubmit(identifier, isRequestFromLoginPage = true)
    }

    /**
     * Validates the identifier and requests a verification code; redirects on success.
     */
    fun submitIdentifier(identifier: String) {
        validateAndSubmit(identifier, isRequestFromLoginPage = false)
    }

    fun validateAndSubmit(identifier: String, isRequestFromLoginPage: Boolean) {
        // Errors are cleared before the cooldown check, so a blocked submit also removes errors
        // left from an earlier attempt.
        mutableUiState.value = mutableUiState.value.copy(
            inputErrors = emptyList()
        )

        if (uiState.value.codeRequesterData.seconds > 0) {
            CodeRequester.tick()
            return
        }

        val trimmedIdentifier = identifier.lowercase().trim()
        val errors = mutableListOf<ErrorType>()

        // Only the first matching branch adds an error, so the list holds zero or one entry. For
        // "abc" (no "@", no dial code, neither a valid email nor a valid phone), the last branch
        // adds INVALID_IDENTIFIER when phone sign-in is on, or INVALID_EMAIL_FORMAT when it is
        // off.
        when {
            trimmedIdentifier.isEmpty() ->
                errors.add(ErrorType.IDENTIFIER_REQUIRED)

            trimmedIdentifier.contains("@") && !EmailValidator.isValidEmail(trimmedIdentifier) ->
                errors.add(ErrorType.INVALID_EMAIL_FORMAT)

            // A dial-code prefix is reported as a phone format error only when phone sign-in is
            // enabled; otherwise the value falls through to the last branch.
            CountryDialCodes.startsWithDialCode(trimmedIdentifier) && isPhoneSignInEnabled() && !EmailValidator.isValidPhone(trimmedIdentifier) ->
                errors.add(ErrorType.INVALID_PHONE_FORMAT)

            !EmailValidator.isValidEmail(trimmedIdentifier) && !EmailValidator.isValidPhone(trimmedIdentifier) ->
                errors.add(
                    if (isPhoneSignInEnabled()) ErrorType.INVALID_IDENTIFIER
                    else ErrorType.INVALID_EMAIL_FORMAT
                )
        }

        if (errors.isNotEmpty()) {
            mutableUiState.value = mutableUiState.value.copy(inputErrors = errors)
            return
        }

        request(trimmedIdentifier, isRequestFromLoginPage)
    }

    /**
     * Evaluated on each call, so a change in the resolved base URL changes the result for later
     * submissions.
     */
    fun isPhoneSignInEnabled(): Boolean = CountryDialCodes.hasDialCode(ConfigManager.resolveBaseUrl())

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_FORGOT_PASSWORD)
    }

    private fun request(trimmedIdentifier: String, isRequestFromLoginPage: Boolean) {
        // onRequestStarted runs before the lookup is subscribed, one of the success or error
        // handlers runs afterwards, and onRequestComplete runs after either.
        SharedUserManager
            .fetchUserByIdentifier(trimmedIdentifier)
            .doOnBeforeSubscribe { onRequestStarted() }
            .doOnAfterSuccess { success ->
                onCodeRequestResult(isRequestFromLoginPage, trimmedIdentifier, success)
            }
            .doOnAfterError { error ->
                onCodeRequestError(error)
            }
            .doOnAfterTerminate {
                onRequestComplete()
            }
            .subscribe()
    }

    private fun onRequestStarted() {
        dismissAfterRedirect()
    }

    private fun onCodeRequestResult(
        isRequestFromLoginPage: Boolean,
        trimmedIdentifier: String,
        success: Boolean
    ) {
        if (success) {
            // Only the login-page path resets CodeRequester, and it does so before the cooldown is
            // started.
            if (isRequestFromLoginPage) {
                CodeRequester.reset()
            }
            CodeRequester.startCooldown()
            // The redirect event carries the normalized identifier, so the next screen gets the
            // same value that was checked.
            redirectSubject.onNext(
                RedirectEvent(RedirectType.VALIDATE_VERIFICATION_TOKEN, trimmedIdentifier)
            )
        } else {
            // A false result and a thrown error both lead to the same AuthEventBus call.
            AuthEventBus.emitSecondError()
        }
    }

    private fun onCodeRequestError(error: Throwable) {
        AuthEventBus.emitSecondError()
    }

    private fun onRequestComplete() {
        dismissSelf()
    }

    private fun createCodeRequester(): ForgotPassStrings = ForgotPassStrings(isPhoneSignInEnabled())

    private fun applyCodeRequesterData(data: CodeRequesterData) {
        mutableUiState.value = mutableUiState.value.copy(codeRequesterData = data)
    }
}
