/*
 * Base for sign-up view models that register a teacher account from the shared
 * OnboardingFlowHelper draft. Subclasses call callRegisterTeacher with optional success and
 * failure redirects, and the draft's loginProvider picks either the email-and-password path or the
 * provider-token path. Each path gathers the same form fields from the draft and runs the
 * SharedUserManager request on the IO scheduler, handling the result on the main scheduler. It
 * then maps the result to a redirect or to a generic error on AuthEventBus. Each request calls
 * dismissAfterRedirect once subscribed and dismissSelf when it ends.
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
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.user.Either
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.User
import com.quasadex.shared.user.exceptions.ExistingPackageForSchoolException
import com.quasadex.shared.user.exceptions.SchoolRequiresValidationException
import account.model.CountryData
import com.quasadex.shared.viewmodels.RedirectEvent
import app.common.Clock

/**
 * Generic over the UI state and redirect types, so each subclass chooses which redirect values
 * mean success and failure.
 */
abstract class SignUpViewModel<UI_STATE : Any, REDIRECT>(uiState: UI_STATE, initialRedirectType: REDIRECT) : BaseViewModel<UI_STATE, REDIRECT>(uiState, initialRedirectType) {

    private fun onSignUpStarted(it: Disposable) { dismissAfterRedirect() }

    /**
     * A user result redirects to success with the user as payload. When success is null it goes to
     * failure with no payload, and when both are null nothing is sent. Example: with success null
     * and failure F, a returned user emits F with no data.
     */
    private fun onSignUpResult(
        success: REDIRECT?,
        failure: REDIRECT?,
        result: Either<User, *>,
    ) {
        val successUser = result.success
        if (successUser != null) {
            when {
                success != null -> redirectSubject.onNext(RedirectEvent(success, successUser))
                failure != null -> redirectSubject.onNext(RedirectEvent(failure))
            }
            return
        }

        val registrationFailure = result.failure
        // Both exception checks require a failure redirect; with failure null, these exceptions
        // fall through to analytics and the generic error like any other failure.
        if (registrationFailure is SchoolRequiresValidationException && failure != null) {
            redirectSubject.onNext(RedirectEvent(failure))
            return
        }
        if (registrationFailure is ExistingPackageForSchoolException && failure != null) {
            redirectSubject.onNext(RedirectEvent(failure))
            return
        }

        AnalyticsTracker.track(SharedStatsEvent.ACTION_SIGN_UP_FAILED)
        AuthEventBus.emitSecondError()
    }

    private fun onSignUpError(error: Throwable) {
        AnalyticsTracker.track(SharedStatsEvent.ACTION_SIGN_UP_FAILED)
        AuthEventBus.emitSecondError()
    }

    private fun onSignUpFinished() { dismissSelf() }

    // Internal accounts register with email and password, others through their login provider
    protected fun callRegisterTeacher(
        success: REDIRECT? = null,
        failure: REDIRECT? = null,
    ) {
        // Reads the draft at call time, so the form must already be filled in; the branch only
        // selects which request gets built.
        val draft = OnboardingFlowHelper.draft
        if (draft.loginProvider == LoginProvider.INTERNAL) {
            registerWithEmail(success, failure)
        } else {
            registerWithProvider(success, failure)
        }
    }

    private fun registerWithProvider(
        success: REDIRECT?,
        failure: REDIRECT?,
    ) {
        val draft = OnboardingFlowHelper.draft
        val provider = draft.loginProvider
        // On the provider path the draft's inputValue carries the identity token, and a null value
        // is sent as an empty string.
        val idToken = draft.inputValue ?: ""
        val agreedToTerms = draft.enabled
        // The country field must hold a CountryData; any other value, or no entry, sends an empty
        // code rather than failing.
        val countryCode = (draft.fieldValues[FormFieldType.COUNTRY] as? CountryData)?.countryCode ?: ""
        // The provider path takes the zone from Clock, as does the email path below.
        val timeZoneId = Clock.timeZoneId()
        // Safe casts turn a missing or non-String field into null, so these optional fields never
        // throw here.
        val firstName = draft.fieldValues[FormFieldType.FIRST_NAME] as? String
        val lastName = draft.fieldValues[FormFieldType.LAST_NAME] as? String
        val role = draft.fieldValues[FormFieldType.ROLE] as? String
        val schoolName = draft.fieldValues[FormFieldType.SCHOOL_NAME] as? String
        val address = draft.fieldValues[FormFieldType.ADDRESS] as? String
        val zipCode = draft.fieldValues[FormFieldType.ZIP_CODE] as? String
        val city = draft.fieldValues[FormFieldType.CITY] as? String

        SharedUserManager.registerWithProviderDetails(
            provider,
            idToken,
            agreedToTerms,
            countryCode,
            timeZoneId,
            firstName,
            lastName,
            role,
            schoolName,
            address,
            zipCode,
            city,
            draft.selectedName,
            OnboardingFlowHelper.draft.sessionId
        )
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { onSignUpStarted(it) }
            .doOnAfterSuccess { onSignUpResult(success, failure, it) }
            .doOnAfterError { onSignUpError(it) }
            .doOnAfterFinally { onSignUpFinished() }
            .subscribe()
    }

    private fun registerWithEmail(
        success: REDIRECT?,
        failure: REDIRECT?,
    ) {
        val draft = OnboardingFlowHelper.draft
        // On this path secondaryValue holds the email and detail holds the password; if either is
        // missing, it is sent as an empty string.
        val email = draft.secondaryValue ?: ""
        val password = draft.detail ?: ""
        val agreedToTerms = draft.enabled
        val countryCode = (draft.fieldValues[FormFieldType.COUNTRY] as? CountryData)?.countryCode ?: ""
        val timeZoneId = Clock.timeZoneId()
        val firstName = draft.fieldValues[FormFieldType.FIRST_NAME] as? String
        val lastName = draft.fieldValues[FormFieldType.LAST_NAME] as? String
        val role = draft.fieldValues[FormFieldType.ROLE] as? String
        val schoolName = draft.fieldValues[FormFieldType.SCHOOL_NAME] as? String
        val address = draft.fieldValues[FormFieldType.ADDRESS] as? String
        val zipCode = draft.fieldValues[FormFieldType.ZIP_CODE] as? String
        val city = draft.fieldValues[FormFieldType.CITY] as? String

        SharedUserManager.registerWithEmail(
            email,
            password,
            agreedToTerms,
            countryCode,
            timeZoneId,
            firstName,
            lastName,
            role,
            schoolName,
            address,
            zipCode,
            city,
            draft.selectedName,
            OnboardingFlowHelper.draft.sessionId
        )
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { onRegisterStarted(it) }
            .doOnAfterSuccess { onRegisterResult(success, failure, it) }
            .doOnAfterError { error -> onSignUpFailed(error) }
            .doOnAfterFinally { onAccountFinished() }
            .subscribe()
    }

    private fun onRegisterStarted(it: Disposable) { dismissAfterRedirect() }

    /**
     * Uses the same mapping as onSignUpResult: a user routes to success, or else to failure. The
     * two school exceptions route to failure when it is given. Anything else is tracked as
     * ACTION_SIGN_UP_FAILED and raised as a generic error.
     */
    private fun onRegisterResult(success: REDIRECT?, failure: REDIRECT?, result: Either<User, *>) {
        val successUser = result.success
        if (successUser != null) {
            if (success != null) {
                redirectSubject.onNext(RedirectEvent(success, successUser))
            } else if (failure != null) {
                redirectSubject.onNext(RedirectEvent(failure))
            }
            return
        }

        val registrationFailure = result.failure
        if (registrationFailure is SchoolRequiresValidationException && failure != null) {
            redirectSubject.onNext(RedirectEvent(failure))
            return
        }

        if (registrationFailure is ExistingPackageForSchoolException && failure != null) {
            redirectSubject.onNext(RedirectEvent(failure))
            return
        }

        AnalyticsTracker.track(SharedStatsEvent.ACTION_SIGN_UP_FAILED)
        AuthEventBus.emitSecondError()
    }

    /**
     * A thrown error is handled like an unmapped failure result: it is tracked and surfaced on
     * AuthEventBus, and onAccountFinished then calls dismissSelf.
     */
    private fun onSignUpFailed(error: Throwable) {
        AnalyticsTracker.track(SharedStatsEvent.ACTION_SIGN_UP_FAILED)
        AuthEventBus.emitSecondError()
    }

    private fun onAccountFinished() { dismissSelf() }
}
