/*
 * Drives a birth-year check that gates either opening settings or finishing account creation, then
 * signs the new user in. setData supplies a ParentGatewayData whose sourceFlow and params decide
 * what follows, and it must run before a valid year is processed. validateBirthYear writes input
 * errors into UiState. It checks age locally when a session listener reports no login, and
 * otherwise asks SharedUserManager. A passing year goes to proceedAfterValidYear, which either
 * redirects to settings or runs email or social sign-up. A successful sign-up chains into the
 * matching sign-in, whose user is sent as a SIGN_IN_FLOW_HELPER redirect, and failures surface as
 * AuthEventBus message keys or its generic error.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.ParentGatewayStrings
import com.quasadex.shared.onboarding.ParentGatewayFlowSource
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.SharedStatsProperty
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.errors.UserSignInError
import com.quasadex.shared.user.errors.UserSignUpError
import app.common.Clock
import app.common.SessionAuth
import onboarding.ParentGatewayData
import com.quasadex.shared.viewmodels.RedirectEvent

/**
 * View model for the parent gateway screen.
 */
open class ParentGatewayViewModel : BaseViewModel<ParentGatewayViewModel.UiState, ParentGatewayViewModel.RedirectType>(
    ParentGatewayViewModel.UiState(),
    ParentGatewayViewModel.RedirectType.NONE
) {
    /**
     * Read only by proceedAfterValidYear; being lateinit, reading it before setData has run
     * throws.
     */
    private lateinit var mData: ParentGatewayData

    /**
     * YEAR_REQUIRED marks input that is blank, non-numeric or zero; INVALID_YEAR marks a number
     * that the age range or SharedUserManager rejects.
     */
    enum class ErrorType {
        YEAR_REQUIRED, INVALID_YEAR
    }

    /**
     * NONE is the initial redirect value handed to BaseViewModel.
     */
    enum class RedirectType {
        NONE,
        SIGN_IN_FLOW_HELPER, // returns to the signInFlowHelper
        SETTINGS // opens settings
    }

    data class UiState(
        val inputErrors: List<ErrorType> = emptyList()
    ) {
        /**
         * Replaces the whole error list rather than appending, so each caller sets exactly the
         * errors it passes.
         */
        fun copyWithErrors(inputErrors: List<ErrorType>): UiState {
            return copy(inputErrors = inputErrors)
        }
    }

    /**
     * Built on first access; supplies the message keys emitted on AuthEventBus.
     */
    val messages by lazy { ParentGatewayStrings() }

    /**
     * A later call replaces the data used by any validation that follows.
     */
    fun setData(data: ParentGatewayData) {
        mData = data
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_PARENT_GATEWAY)
    }

    /**
     * The result string decides the outcome: empty means failure, the USER_ALREADY_EXISTS value
     * means a duplicate account, and anything else counts as success and starts signInWithEmail
     * with the same credentials. dismissSelf runs in the finally hook after either success or
     * error.
     */
    private fun signUpWithEmail(email: String, password: String, specialOffers: Boolean) {
        AnalyticsTracker.trackWithProperties(
            SharedStatsEvent.ACTION_SIGN_UP_INTENT,
            properties = mapOf(SharedStatsProperty.SIGN_UP_TYPE to "Email&Password")
        )
        SharedUserManager.signUpWithEmail(email, password, specialOffers)
            .doOnAfterSuccess { result ->
                if (result.isEmpty()) {
                    AuthEventBus.emitSecondError()
                } else if (result == UserSignUpError.USER_ALREADY_EXISTS.value) {
                    AuthEventBus.emit(messages.errorUserExistsKey)
                } else {
                    AnalyticsTracker.track(SharedStatsEvent.ACTION_SIGN_UP_SUCCESS)
                    signInWithEmail(email, password)
                }
            }
            .doOnAfterError {
                AuthEventBus.emitSecondError()
            }
            .doOnAfterFinally {
                dismissSelf()
            }
            .subscribe()
    }

    private fun signUpWithSocial(provider: String, token: String, specialOffers: Boolean) {
        // Any provider name other than the Google or Apple display name becomes UNKNOWN and is
        // still passed to registration.
        val loginProvider = when {
            provider == LoginProvider.GOOGLE.displayName -> LoginProvider.GOOGLE
            provider == LoginProvider.APPLE.displayName -> LoginProvider.APPLE
            else -> LoginProvider.UNKNOWN
        }
        AnalyticsTracker.trackWithProperties(
            SharedStatsEvent.ACTION_SIGN_UP_INTENT,
            properties = mapOf(
                SharedStatsProperty.SIGN_UP_TYPE to when {
                    provider == LoginProvider.GOOGLE.displayName -> "Google"
                    provider == LoginProvider.APPLE.displayName -> "Apple"
                    else -> "Unknown"
                }
            )
        )
        // Same outcome rules as signUpWithEmail, but failures are also tracked as
        // ACTION_SIGN_UP_FAILED, and success continues with signInWithProvider using the same
        // token.
        SharedUserManager.registerWithSocialToken(loginProvider, token, specialOffers)
            .doOnAfterSuccess { result ->
                if (result.isEmpty()) {
                    AnalyticsTracker.track(SharedStatsEvent.ACTION_SIGN_UP_FAILED)
                    AuthEventBus.emitSecondError()
                } else if (result == UserSignUpError.USER_ALREADY_EXISTS.value) {
                    AuthEventBus.emit(messages.errorUserExistsKey)
                } else {
                    // registration successful, proceed to signing in
                    AnalyticsTracker.track(SharedStatsEvent.ACTION_SIGN_UP_SUCCESS)
                    signInWithProvider(loginProvider, token)
                }
            }
            .doOnAfterError {
                AnalyticsTracker.track(SharedStatsEvent.ACTION_SIGN_UP_FAILED)
                AuthEventBus.emitSecondError()
            }
            .doOnAfterFinally {
                dismissSelf()
            }
            .subscribe()
    }

    /**
     * Any earlier errors are dropped: the list becomes INVALID_YEAR alone.
     */
    private fun showInvalidBirthYear() {
        AnalyticsTracker.trackWithProperties(
            SharedStatsEvent.ACTION_VALIDATE_BIRTH_YEAR,
            properties = mapOf(SharedStatsProperty.VALID_BIRTH_YEAR to false)
        )
        // set error state
        mutableUiState.value = mutableUiState.value.copyWithErrors(listOf(ErrorType.INVALID_YEAR))
    }

    /**
     * Tracks a valid year first, then branches on mData.sourceFlow, so it throws here if setData
     * was never called.
     */
    private fun proceedAfterValidYear() {
        AnalyticsTracker.trackWithProperties(
            SharedStatsEvent.ACTION_VALIDATE_BIRTH_YEAR,
            properties = mapOf(SharedStatsProperty.VALID_BIRTH_YEAR to true)
        )
        // years validated, proceed based on params / arguments
        when (mData.sourceFlow) {
            ParentGatewayFlowSource.SETTINGS -> {
                // redirect to settings
                redirectSubject.onNext(RedirectEvent(type = RedirectType.SETTINGS))
                dismissSelf()
            }
            // params must hold provider; for email it also needs email, password and
            // special_offers, and for social it needs social_provider, token and special_offers. A
            // missing or differently typed value makes the cast throw, and any other provider
            // value does nothing.
            ParentGatewayFlowSource.CREATE_ACCOUNT -> {
                // signup with either email or social provider
                when {
                    mData.params["provider"] == "email" -> {
                        val email = mData.params["email"] as String
                        val pass = mData.params["password"] as String
                        val specialOffers = mData.params["special_offers"] as Boolean
                        signUpWithEmail(email, pass, specialOffers)
                    }
                    mData.params["provider"] == "social" -> {
                        val provider = mData.params["social_provider"] as String
                        val token = mData.params["token"] as String
                        val specialOffers = mData.params["special_offers"] as Boolean
                        signUpWithSocial(provider, token, specialOffers)
                    }
                }
            }
            else -> {
            }
        }
    }

    fun clearErrors() {
        mutableUiState.value = mutableUiState.value.copyWithErrors(emptyList())
    }

    fun validateBirthYear(year: String) {
        // clear input errors
        mutableUiState.value = mutableUiState.value.copyWithErrors(emptyList())
        // validate year value
        val yearText = year.trim()
        val inputErrors = mutableListOf<ErrorType>()
        // empty year
        if ((yearText.toIntOrNull() ?: 0) == 0) {
            inputErrors.add(ErrorType.YEAR_REQUIRED)
        }
        if (inputErrors.isNotEmpty()) {
            mutableUiState.value = mutableUiState.value.copyWithErrors(inputErrors)
            return
        }
        // not logged in: the age is checked locally
        val listener = SessionAuth.listener
        // With no listener, or with a logged-in user, the check goes to SharedUserManager instead.
        if (listener != null && !listener.isLoggedIn()) {
            // invalid or pre-historic year
            val age = Clock.age(yearText.toInt())
            // Bounds are inclusive: with Clock.age giving 18 or 120 the year passes, 17
            // or 121 shows INVALID_YEAR.
            if (age !in 18..120) {
                showInvalidBirthYear()
            } else {
                proceedAfterValidYear()
            }
            return
        }
        // otherwise the birth year is checked by the user manager; errors count as an invalid year
        SharedUserManager.loadCatalogPage(yearText.toInt())
            .doOnBeforeSubscribe {
                // dismissAfterRedirect runs when the request is subscribed, before any result
                // arrives. onErrorReturn maps a failed request to false, so such failures reach
                // onYearValidated as a rejected year.
                dismissAfterRedirect()
            }
            .onErrorReturn { false }
            .doOnAfterSuccess {
                onYearValidated(it)
            }
            .doOnAfterError {
                onYearCheckError(it)
            }
            .subscribe()
    }

    /**
     * Unlike the local age check, a rejected year here also calls dismissSelf after setting
     * INVALID_YEAR.
     */
    private fun onYearValidated(result: Boolean) {
        if (!result) {
            showInvalidBirthYear()
            dismissSelf()
        } else {
            proceedAfterValidYear()
        }
    }

    /**
     * Emits the generic error and calls dismissSelf; the throwable is not used.
     */
    private fun onYearCheckError(it: Throwable) {
        AuthEventBus.emitSecondError()
        dismissSelf()
    }

    /**
     * Called only after a successful email sign-up. dismissAfterRedirect runs on subscribe, and
     * dismissSelf runs after any outcome.
     */
    private fun signInWithEmail(email: String, password: String) {
        SharedUserManager.signInWithPassword(email, password)
            .doOnBeforeSubscribe {
                dismissAfterRedirect()
            }
            .doOnAfterSuccess { result ->
                if (result.success != null) {
                    // hand the signed-in user to the sign-in flow helper
                    redirectSubject.onNext(
                        RedirectEvent(
                            type = RedirectType.SIGN_IN_FLOW_HELPER,
                            result.success!!
                        )
                    )
                } else if (result.failure != null) {
                    // FAILED_TO_LOGIN and MFA_REQUIRED get their own message keys; any other
                    // failure value emits nothing.
                    when (result.failure) {
                        UserSignInError.FAILED_TO_LOGIN -> {
                            AuthEventBus.emit(messages.invalidLoginKey)
                        }
                        UserSignInError.MFA_REQUIRED -> {
                            AuthEventBus.emit(messages.mfaRequiredKey)
                        }
                        else -> {
                            // other failures are not reported here
                        }
                    }
                } else {
                    // unknown failure
                    AuthEventBus.emitSecondError()
                }
            }
            .doOnAfterError {
                AuthEventBus.emitSecondError()
            }
            .doOnAfterFinally {
                dismissSelf()
            }
            .subscribe()
    }

    /**
     * Unlike signInWithEmail, every non-success outcome is tracked as ACTION_SIGN_UP_FAILED, and
     * only MFA_REQUIRED gets its own key; other failures emit the generic error.
     */
    private fun signInWithProvider(provider: LoginProvider, token: String) {
        SharedUserManager.signInWithSocialToken(provider, token)
            .doOnBeforeSubscribe {
                dismissAfterRedirect()
            }
            .doOnAfterSuccess { result ->
                if (result.success != null) {
                    // hand the signed-in user to the sign-in flow helper
                    redirectSubject.onNext(
                        RedirectEvent(
                            type = RedirectType.SIGN_IN_FLOW_HELPER,
                            result.success!!
                        )
                    )
                } else {
                    AnalyticsTracker.track(event = SharedStatsEvent.ACTION_SIGN_UP_FAILED)
                    if (result.failure != null) {
                        when (result.failure) {
                            UserSignInError.MFA_REQUIRED -> {
                                AuthEventBus.emit(messages.mfaRequiredKey)
                            }
                            else -> {
                                AuthEventBus.emitSecondError()
                            }
                        }
                    } else {
                        // unknown failure
                        AuthEventBus.emitSecondError()
                    }
                }
            }
            .doOnAfterError {
                AnalyticsTracker.track(event = SharedStatsEvent.ACTION_SIGN_UP_FAILED)
                AuthEventBus.emitSecondError()
            }
            .doOnAfterFinally {
                dismissSelf()
            }
            .subscribe()
    }
}
