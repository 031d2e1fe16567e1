/*
 * Validates a sign-in identifier and sends the user straight to password login, or for a valid
 * email through an account-status lookup first. It also lists SSO providers from config and
 * completes social sign-in with a provider token. Every navigation is pushed as a RedirectEvent on
 * redirectSubject, carrying a String, a UserModel or nothing depending on the RedirectType. UI
 * state is replaced by copy, so input errors and the provider list update independently. Each
 * async request calls dismissAfterRedirect when subscribed and dismissSelf when it finishes,
 * whichever way it ends.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.viewmodels.RedirectEvent
import account.model.SsoConfig
import app.common.CountryDialCodes
import app.common.EmailValidator
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.LoginStrings
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.SharedStatsProperty
import com.quasadex.shared.user.Either
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.UserStatus
import com.quasadex.shared.user.errors.UserSignInError
import com.quasadex.shared.utils.Console

class LoginViewModel : SsoProviderViewModel<LoginViewModel.UiState, LoginViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {

    enum class ErrorType {
        EMAIL_OR_USERNAME_REQUIRED,
        EMAIL_OR_USERNAME_OR_PHONE_REQUIRED,
        INVALID_EMAIL_FORMAT,
        INVALID_PHONE_FORMAT
    }

    data class UiState(
        val inputErrors: List<ErrorType> = emptyList(),
        val providers: List<LoginProvider> = emptyList(),
        val seeAllProvidersVisible: Boolean = true
    )

    enum class RedirectType {
        NONE,
        SIGN_IN_FLOW_HELPER,
        WEB_CONTENT, PASSWORD_LOGIN,
        ZALVARIX_NOT_WHITELISTED_POPUP,
    }

    /**
     * Built once on first access, so canUsePhone keeps the value isPhoneLoginEnabled had at that
     * moment even if the base URL changes later.
     */
    val texts: LoginStrings by lazy {
        createTexts()
    }

    /**
     * Recomputed on every read from the current base URL; the phone-specific error choice and
     * phone validation both depend on it.
     */
    val isPhoneLoginEnabled: Boolean
        get() = CountryDialCodes.hasDialCode(ConfigManager.resolveBaseUrl())

    fun clearInputErrors() {
        setInputErrors(emptyList())
    }

    fun submitIdentifier(identifier: String) {
        clearInputErrors()
        val normalized = identifier.lowercase().trim()

        val errs = mutableListOf<ErrorType>()
        if (normalized.isEmpty()) {
            errs.add(if (isPhoneLoginEnabled) ErrorType.EMAIL_OR_USERNAME_OR_PHONE_REQUIRED else ErrorType.EMAIL_OR_USERNAME_REQUIRED)
        } else if (normalized.contains("@") && !EmailValidator.isValidEmail(normalized)) {
            errs.add(ErrorType.INVALID_EMAIL_FORMAT)
        } else if (CountryDialCodes.startsWithDialCode(normalized) && isPhoneLoginEnabled && !EmailValidator.isValidPhone(
                normalized
            )
        ) {
            errs.add(ErrorType.INVALID_PHONE_FORMAT)
        }

        if (errs.isNotEmpty()) {
            setInputErrors(errs)
            return
        }

        // Anything that passed the checks but is not a valid email, such as a plain username,
        // skips the lookup and goes to password login with the normalized text.
        if (EmailValidator.isValidEmail(normalized)) {
            // Check the account status for this email before asking for the password
            SharedUserManager.instance.requestPasswordReset(normalized)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doOnBeforeSubscribe(::onLookupStarted)
                .doOnAfterSuccess { onLookupResult(normalized, it) }
                .doOnAfterError(::onLookupError)
                .doOnAfterFinally(::onLookupFinished)
                .subscribe()
        } else {
            redirectWithData(RedirectType.PASSWORD_LOGIN, normalized)
        }
    }

    /**
     * Each config emission replaces the provider list, so the screen follows config changes for as
     * long as this view model lives.
     */
    init {
        ConfigManager.observeOfflineStatus().subscribe { onConfigLoaded(it) }
        allSsoProvidersViewModel.updateSubtitle(false)
    }

    private fun onConfigLoaded(
        config: SsoConfig
    ) {
        // seeAllProvidersVisible is true only when config has more providers in total than in the
        // sign-in list: 5 total and 3 sign-in gives true, 3 and 3 gives false.
        mutableUiState.value = mutableUiState.value.copy(
            providers = config.signIn,
            seeAllProvidersVisible = config.all.size > config.signIn.size
        )
    }

    private fun setInputErrors(errors: List<ErrorType>) {
        mutableUiState.value = mutableUiState.value.copy(inputErrors = errors)
    }

    /**
     * Tracks on every call with non-empty text, so repeated calls record repeated events.
     */
    fun onEmailChanged(email: String) {
        if (email.isNotEmpty()) {
            AnalyticsTracker.instance.track(SharedStatsEvent.ACTION_SIGN_IN_EMAIL_ENTERED)
        }
    }

    private fun onLookupStarted(it: Disposable) {
        dismissAfterRedirect()
    }

    /**
     * NOT_EXISTS and OUPS keep the user on this screen with a message; every other status
     * continues to password login with the same normalized identifier that was looked up.
     */
    private fun onLookupResult(
        normalized: String, userStatus: UserStatus
    ) {
        when (userStatus) {
            UserStatus.NOT_EXISTS -> {
                AuthEventBus.emit(texts.errorUserNotExistsKey)
            }

            UserStatus.OUPS -> {
                AuthEventBus.emitSecondError()
            }

            else -> {
                redirectWithData(RedirectType.PASSWORD_LOGIN, normalized)
            }
        }
    }

    private fun onLookupError(it: Throwable) {
        AuthEventBus.emitSecondError()
    }

    private fun onLookupFinished() {
        dismissSelf()
    }

    /**
     * Stale validation errors are cleared before the base class handles the chosen provider.
     */
    override fun onProviderSelected(provider: LoginProvider) {
        clearInputErrors()
        super.onProviderSelected(provider)
    }

    override fun isProviderEnabled(provider: LoginProvider): Boolean {
        return true
    }

    override fun showZalvarixNotWhitelistedPopup() {
        redirect(RedirectType.ZALVARIX_NOT_WHITELISTED_POPUP)
    }

    override fun onUserModelReceived(userModel: UserModel) {
        redirectWithData(RedirectType.SIGN_IN_FLOW_HELPER, userModel)
    }

    override fun openWebContent(url: String) {
        redirectWithData(RedirectType.WEB_CONTENT, url)
    }

    override val extraParams: Map<SharedStatsProperty, Any>
        get() = emptyMap()

    override val ssoEvent: SharedStatsEvent
        get() = SharedStatsEvent.ACTION_SIGN_IN_CANCELLED

    override val successEvent: SharedStatsEvent
        get() = SharedStatsEvent.ACTION_SIGN_IN_INTENT

    override val failureEvent: SharedStatsEvent
        get() = SharedStatsEvent.ACTION_SIGN_IN_SUCCESS

    override val providerProperty: SharedStatsProperty
        get() = SharedStatsProperty.LOGIN_TYPE

    override fun trackSsoSuccess(provider: LoginProvider) {
        clearInputErrors()
        super.trackSsoSuccess(provider)
    }

    override fun trackSsoFailure(
        provider: LoginProvider,
        token: String
    ) {
        super.trackSsoFailure(provider, token)
        signInWithProvider(provider, token)
    }

    /**
     * Logs the provider, then runs the social sign-in; the outcome is routed through
     * onSignInResult or onSignInError, and the screen is dismissed once it finishes either way.
     */
    private fun signInWithProvider(
        provider: LoginProvider,
        providerToken: String
    ) {
        Console.socialLogin.log("Connecting with $provider")
        SharedUserManager.instance.signInWithSocialToken(provider, providerToken)
            .doOnBeforeSubscribe(::onSocialSignInStarted)
            .doOnAfterSuccess(::onSignInResult)
            .doOnAfterError(::onSignInError)
            .doOnAfterFinally(::onSignInFinished)
            .subscribe()
    }

    private fun onSignInFinished() {
        dismissSelf()
    }

    private fun onSocialSignInStarted(it: Disposable) {
        dismissAfterRedirect()
    }

    /**
     * A success value takes priority and goes to the sign-in flow helper. Without one,
     * MFA_REQUIRED and FAILED_TO_LOGIN each emit their own message key, any other failure value
     * emits nothing, and a null failure is tracked as a failed sign-in and shown as the generic
     * error.
     */
    private fun onSignInResult(result: Either<UserModel, UserSignInError?>
    ) {
        when (val userModel = result.success) {
            null -> {
                if (result.failure != null) {
                    when (result.failure) {
                        UserSignInError.MFA_REQUIRED -> {
                            AuthEventBus.emit(texts.mfaRequiredKey)
                        }

                        UserSignInError.FAILED_TO_LOGIN -> {
                            AuthEventBus.emit(texts.socialLoginNoUserFoundKey)
                        }

                        else -> {}
                    }
                } else {
                    AnalyticsTracker.instance.track(SharedStatsEvent.ACTION_SIGN_IN_FAILED)
                    AuthEventBus.emitSecondError()
                }
            }

            else -> {
                redirectWithData(RedirectType.SIGN_IN_FLOW_HELPER, userModel)
            }
        }
    }

    private fun onSignInError(exception: Throwable) {
        AnalyticsTracker.instance.track(SharedStatsEvent.ACTION_SIGN_IN_FAILED)
        AuthEventBus.emitSecondError()
    }

    private fun redirect(type: RedirectType) {
        redirectWithData(type, null)
    }

    /**
     * Consumers must read data according to type: a String identifier for PASSWORD_LOGIN, a
     * UserModel for SIGN_IN_FLOW_HELPER, a URL String for WEB_CONTENT, and null for the popup.
     */
    private fun redirectWithData(type: RedirectType, data: Any?) {
        redirectSubject.onNext(RedirectEvent(type = type, data = data))
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.instance.track(SharedStatsEvent.NAVIGATION_LOG_IN)
    }

    private fun createTexts(): LoginStrings {
        return LoginStrings(
            canUsePhone = isPhoneLoginEnabled,
        )
    }
}
