/*
 * Drives the create-account screen: it checks the typed email and password, asks whether the
 * account already exists, and shows a terms popup before creating the account by email or by
 * social token. The popup handshake depends on shared state: authParams holds the pending sign-up,
 * and its hashCode string goes out with TERMS_AND_CONDITIONS_POPUP. processPendingSignUp resumes
 * the sign-up only when OnboardingFlowHelper.keySubject later emits that same string. So
 * authParams must be set before the key can arrive. Screen state changes through copies of
 * mutableUiState, and each navigation step is pushed to redirectSubject as a RedirectEvent.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.disposable.plusAssign
import app.common.Clock
import app.common.EmailValidator
import com.quasadex.shared.viewmodels.RedirectEvent
import androidx.lifecycle.viewModelScope
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.CreateAccountStrings
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.configuration.DevSettings
import com.quasadex.shared.configuration.Environment
import com.quasadex.shared.configuration.WebContent
import com.quasadex.shared.forms.FormFieldType
import com.quasadex.shared.onboarding.OnboardingFlowHelper
import com.quasadex.shared.onboarding.ParentGatewayFlowSource
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.SharedStatsProperty
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.UserStatus
import com.quasadex.shared.utils.Console
import account.model.SsoConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import onboarding.ParentGatewayData

/**
 * Starts with an all-default UiState and RedirectType.NONE as the initial redirect.
 */
class CreateAccountViewModel : SsoProviderViewModel<CreateAccountViewModel.UiState, CreateAccountViewModel.RedirectType>(UiState(), RedirectType.NONE) {

    /**
     * inputErrors is empty when the form is valid. specialOffersEnabled feeds analytics, the
     * stored terms flag and the onboarding draft. providers and seeAllProvidersVisible are filled
     * from the offline-status config stream.
     */
    data class UiState(
        val titleKey: String = "",
        val freeTrialKey: String = "",
        val inputErrors: List<ErrorType> = listOf(),
        val specialOffersEnabled: Boolean = true,
        val showDevelopmentBanner: Boolean = false,
        val termsAndConditionsUrl: String = WebContent.TERMS_AND_CONDITIONS.url,
        val privacyPolicyUrl: String = WebContent.PRIVACY_POLICY.url,
        val providers: List<LoginProvider> = listOf(),
        val seeAllProvidersVisible: Boolean = false,
    )

    /**
     * Each field gets at most one entry, either "required" or a format error, so a list built by
     * signUp holds zero, one or two of these.
     */
    enum class ErrorType {
        EMAIL_REQUIRED,
        PASSWORD_REQUIRED,
        INVALID_EMAIL_FORMAT,
        INVALID_PASSWORD_FORMAT
    }

    /**
     * Some targets carry a payload in their RedirectEvent. PARENT_GATEWAY carries
     * ParentGatewayData, TERMS_AND_CONDITIONS_POPUP the authParams key and WEB_CONTENT a URL.
     * SIGN_IN_FLOW_HELPER carries a UserModel when one is known.
     */
    enum class RedirectType {
        NONE,
        PARENT_GATEWAY,
        HIDDEN_MENU,
        USER_EXISTS_POPUP,
        TERMS_AND_CONDITIONS_POPUP,
        SIGN_IN_FLOW_HELPER,
        WEB_CONTENT,
        ZALVARIX_NOT_WHITELISTED_POPUP,
        TEACHER_FORM,
        FIND_SCHOOL,
    }

    /**
     * Built on first access, which happens in init while choosing the title and free-trial keys.
     */
    val configState: CreateAccountStrings by lazy {
        CreateAccountStrings()
    }

    /**
     * Read fresh on every access, so it reports the marketing toggle as it stands at that moment.
     */
    override val extraParams: Map<SharedStatsProperty, Any>
        get() = mapOf(
            SharedStatsProperty.CONSENT_TO_MARKETING_CONSENT to mutableUiState.value.specialOffersEnabled,
        )

    override val ssoEvent: SharedStatsEvent
        get() = SharedStatsEvent.ACTION_SIGN_UP_INTENT_CANCELLED
    override val successEvent: SharedStatsEvent
        get() = SharedStatsEvent.ACTION_SIGN_UP_INTENT
    override val failureEvent: SharedStatsEvent
        get() = SharedStatsEvent.ACTION_SIGN_UP_SUCCESS
    override val providerProperty: SharedStatsProperty
        get() = SharedStatsProperty.SIGN_UP_TYPE

    /**
     * lastTapTimeMs and tapCount are shared across calls to maybeOpenHiddenSettings and never
     * reset by anything else.
     */
    private var lastTapTimeMs: Long = 0
    private var tapCount = 0
    private val tapThreshold = 10  // Number of taps needed to open the hidden menu
    private val tapWindowMs = 300

    /**
     * Pause between dismissing and re-dismissing the screen before the hidden menu redirect is
     * sent.
     */
    private val hiddenMenuDelayMs = 1000L

    /**
     * Pending sign-up waiting for terms confirmation. "provider" is "email" or "social", and the
     * map's hashCode string is the key matched in processPendingSignUp.
     */
    private var authParams: Map<String, Any> = mapOf()

    /**
     * The first two streams are subscribed on the IO scheduler and delivered on main. Every
     * subscription goes into disposables. The title and free-trial keys are picked once here from
     * the onboarding type, and both stay empty for any type other than PARENT or TEACHER.
     */
    init {
        disposables += DevSettings.observeEnvironment()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(onNext = ::onEnvironmentChanged)
        disposables += OnboardingFlowHelper.keySubject.observe()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(onNext = ::processPendingSignUp)
        // No schedulers are set, so onRemoteConfigChanged runs on whichever thread the config
        // stream emits from.
        disposables += ConfigManager.observeOfflineStatus()
            .subscribe { onRemoteConfigChanged(it) }
        mutableUiState.value = mutableUiState.value.copy(
            titleKey = when (OnboardingFlowHelper.currentType) {
                OnboardingFlowHelper.Type.PARENT -> configState.titleFamilyKey
                OnboardingFlowHelper.Type.TEACHER -> configState.titleTeacherKey
                else -> ""
            },
            freeTrialKey = when (OnboardingFlowHelper.currentType) {
                OnboardingFlowHelper.Type.PARENT -> configState.freeTrialKey
                OnboardingFlowHelper.Type.TEACHER -> configState.freeTrialTeachersKey
                else -> ""
            }
        )
        allSsoProvidersViewModel.updateSubtitle(true)
    }

    private fun setInputErrors(inputErrors: List<ErrorType>) {
        mutableUiState.value = mutableUiState.value.copy(inputErrors = inputErrors)
    }

    private fun setDevelopmentBannerShown(shown: Boolean) {
        mutableUiState.value = mutableUiState.value.copy(showDevelopmentBanner = shown)
    }

    override fun showZalvarixNotWhitelistedPopup() {
        redirectSubject.onNext(RedirectEvent(RedirectType.ZALVARIX_NOT_WHITELISTED_POPUP))
    }

    private fun onEnvironmentChanged(environment: Environment) {
        setDevelopmentBannerShown(environment == Environment.DEV)
    }

    /**
     * Keys that do not match the current authParams hash are ignored, so a key from an earlier,
     * replaced popup does nothing. Parents do not sign up here: the whole map is handed to the
     * parent gateway. Other types sign up directly, by email or by social token.
     */
    private fun processPendingSignUp(key: String) {
        if (key == authParams.hashCode().toString()) {
            if (OnboardingFlowHelper.currentType == OnboardingFlowHelper.Type.PARENT) {
                redirectSubject.onNext(RedirectEvent(RedirectType.PARENT_GATEWAY, ParentGatewayData(ParentGatewayFlowSource.CREATE_ACCOUNT, authParams)))
            } else {
                if (authParams["provider"] == "email") {
                    val email = authParams["email"] as String
                    val password = authParams["password"] as String
                    signUpWithEmail(email, password)
                } else if (authParams["provider"] == "social") {
                    val socialProvider = authParams["social_provider"] as String
                    // Maps the stored displayName back to a provider. Any name other than Google's
                    // or Apple's becomes UNKNOWN and is still sent to signUpWithSocial.
                    val provider = when {
                        socialProvider == LoginProvider.GOOGLE.displayName -> LoginProvider.GOOGLE
                        socialProvider == LoginProvider.APPLE.displayName -> LoginProvider.APPLE
                        else -> LoginProvider.UNKNOWN
                    }
                    val token = authParams["token"] as String
                    signUpWithSocial(provider, token)
                }
            }
            // The handled key is cleared (it was set again, which this subscription heard and
            // handled anew, signing up over and over).
            OnboardingFlowHelper.keySubject.clearKey(authParams.hashCode().toString())
        }
    }

    override fun isProviderEnabled(provider: LoginProvider): Boolean {
        return true
    }

    /**
     * Signs up with the token at once, without going through the terms popup.
     */
    fun onSsoTokenReceived(provider: LoginProvider, token: String) {
        signUpWithSocial(provider, token)
    }

    override fun onUserModelReceived(userModel: UserModel) {
        redirectSubject.onNext(RedirectEvent(RedirectType.SIGN_IN_FLOW_HELPER, userModel))
    }

    /**
     * Teachers get teacherSignUp and everyone else gets parentSignUp. "See all" is shown only to
     * teachers and only when the full list is longer. For example, 5 total providers and 2 teacher
     * providers makes it visible, while a non-teacher never sees it.
     */
    private fun onRemoteConfigChanged(config: SsoConfig) {
        val isTeacher = OnboardingFlowHelper.currentType == OnboardingFlowHelper.Type.TEACHER
        val providers = if (isTeacher) config.teacherSignUp else config.parentSignUp
        mutableUiState.value = mutableUiState.value.copy(
            providers = providers,
            seeAllProvidersVisible = isTeacher && config.all.size > providers.size
        )
    }

    // Events
    fun clearInputErrors() {
        setInputErrors(listOf())
    }

    /**
     * Counts rapid taps. A tap more than tapWindowMs after the previous one restarts the count.
     * Once ten taps in a row each land within 300 ms of the one before, a coroutine opens the
     * hidden menu. The count is not reset afterwards, so each further quick tap launches another
     * coroutine.
     */
    fun maybeOpenHiddenSettings(password: String) {
        // The counter only advances when the password field holds "quasadex" in any case, or when
        // the dev environment is in use.
        if (password.lowercase() == "quasadex" || DevSettings.usingDevEnv) {
            val currentTime = Clock.now()
            if (currentTime - lastTapTimeMs > tapWindowMs) {
                tapCount = 0
            }

            lastTapTimeMs = currentTime
            tapCount++

            if (tapCount >= tapThreshold) {
                // Runs in viewModelScope, so the redirect is dropped if the view model is cleared
                // during the delay.
                viewModelScope.launch {
                    dismissAfterRedirect()
                    delay(hiddenMenuDelayMs)
                    dismissSelf()

                    redirectSubject.onNext(RedirectEvent(RedirectType.HIDDEN_MENU))
                }
            }
        }
    }

    fun setSpecialOffersEnabled(enabled: Boolean) {
        mutableUiState.value = mutableUiState.value.copy(specialOffersEnabled = enabled)
    }

    /**
     * Tracked only for a non-empty value, so clearing the field sends no event.
     */
    fun trackEmailEntered(email: String) {
        if (email.isNotEmpty())
            AnalyticsTracker.instance.track(SharedStatsEvent.ACTION_SIGN_UP_EMAIL_ENTERED)
    }

    fun trackPasswordEntered(password: String) {
        if (password.isNotEmpty())
            AnalyticsTracker.instance.track(SharedStatsEvent.ACTION_SIGN_UP_PASSWORD_ENTERED)
    }

    fun openTermsAndConditions() {
        val content = WebContent.TERMS_AND_CONDITIONS
        AnalyticsTracker.instance.track(content.statsEvent)
        redirectSubject.onNext(RedirectEvent(RedirectType.WEB_CONTENT, content.url))
    }

    fun openPrivacyPolicy() {
        val content = WebContent.PRIVACY_POLICY
        AnalyticsTracker.instance.track(content.statsEvent)
        redirectSubject.onNext(RedirectEvent(RedirectType.WEB_CONTENT, content.url))
    }

    /**
     * Stale errors are cleared first. The email is lowercased and trimmed, while the password is
     * only trimmed. Both fields are always checked, so both can be reported at once; for example,
     * an empty email with a rejected password gives [EMAIL_REQUIRED, INVALID_PASSWORD_FORMAT].
     * Only a valid form is tracked and sent on.
     */
    fun signUp(email: String, password: String, hasAcceptedTerms: Boolean) {
        setInputErrors(listOf())
        val trimmedEmail = email.lowercase().trim()
        val trimmedPassword = password.trim()
        val errorTypes = mutableListOf<ErrorType>()

        if (trimmedEmail.isEmpty()) {
            errorTypes.add(ErrorType.EMAIL_REQUIRED)
        } else if (!EmailValidator.isValidEmail(trimmedEmail)) {
            errorTypes.add(ErrorType.INVALID_EMAIL_FORMAT)
        }

        if (trimmedPassword.isEmpty()) {
            errorTypes.add(ErrorType.PASSWORD_REQUIRED)
        } else if (!EmailValidator.isValidPassword(trimmedPassword)) {
            errorTypes.add(ErrorType.INVALID_PASSWORD_FORMAT)
        }

        if (errorTypes.isNotEmpty()) {
            setInputErrors(errorTypes)
        } else {
            AnalyticsTracker.instance.trackWithProperties(SharedStatsEvent.ACTION_SIGN_UP_INTENT, mapOf(
                SharedStatsProperty.SIGN_UP_TYPE to "Email&Password",
                SharedStatsProperty.CONSENT_TO_MARKETING_CONSENT to mutableUiState.value.specialOffersEnabled,
            ))
            // Teachers go straight to the terms popup. Others first have their email status looked
            // up, and that result decides the next step.
            if (OnboardingFlowHelper.currentType == OnboardingFlowHelper.Type.TEACHER)
                requestEmailTermsPopup(trimmedEmail, trimmedPassword, hasAcceptedTerms)
            else
                SharedUserManager.instance.requestPasswordReset(trimmedEmail)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .doOnBeforeSubscribe(::showLoadingOnEmailCheck)
                    .doOnAfterSuccess { onUserStatusChecked(trimmedEmail, trimmedPassword, hasAcceptedTerms, it) }
                    .doOnAfterError(::onUserStatusError)
                    .doOnAfterFinally(::hideLoadingOnEmailCheck)
                    .subscribe()
        }
    }

    /**
     * The Disposable parameter is unused. It exists so this method matches the doOnBeforeSubscribe
     * callback.
     */
    private fun showLoadingOnEmailCheck(disposable: Disposable) {
        dismissAfterRedirect()
    }

    /**
     * OUPS emits an error, NOT_EXISTS moves on to the terms popup, and any other status shows the
     * user-exists popup.
     */
    private fun onUserStatusChecked(email: String, password: String, hasAcceptedTerms: Boolean, status: UserStatus) {
        if (status == UserStatus.OUPS) {
            AuthEventBus.emitSecondError()
        } else if (status == UserStatus.NOT_EXISTS) {
            requestEmailTermsPopup(email, password, hasAcceptedTerms)
        } else {
            redirectSubject.onNext(RedirectEvent(RedirectType.USER_EXISTS_POPUP))
        }
    }

    private fun onUserStatusError(it: Throwable) {
        AuthEventBus.emitSecondError()
    }

    /**
     * Runs after either success or error, so the screen is dismissed whichever way the lookup
     * ends.
     */
    private fun hideLoadingOnEmailCheck() {
        dismissSelf()
    }

    /**
     * The hasAcceptedTerms argument is stored under "special_offers". Replacing authParams here
     * makes any earlier popup key stale.
     */
    private fun requestEmailTermsPopup(email: String, password: String, hasAcceptedTerms: Boolean) {
        authParams = mapOf(
            "provider" to "email",
            "email" to email,
            "password" to password,
            "special_offers" to hasAcceptedTerms,
        )
        redirectSubject.onNext(RedirectEvent(RedirectType.TERMS_AND_CONDITIONS_POPUP, authParams.hashCode().toString()))
    }

    /**
     * Loading starts before subscription, and hideLoadingOnComplete runs after success or failure
     * alike.
     */
    private fun signUpWithEmail(email: String, password: String) {
        SharedUserManager.instance.signInWithEmail(email, password)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe(::showLoadingOnStart)
            .doOnAfterSuccess { onAccountCreatedWithEmail(email, password, it) }
            .doOnAfterError(::onSignUpFailed)
            .doOnAfterFinally(::hideLoadingOnComplete)
            .subscribe()
    }

    private fun showLoadingOnStart(disposable: Disposable) {
        dismissAfterRedirect()
    }

    private fun onSignUpFailed(it: Throwable) {
        AnalyticsTracker.instance.track(SharedStatsEvent.ACTION_SIGN_UP_FAILED)
        AuthEventBus.emitSecondError()
    }

    private fun hideLoadingOnComplete() {
        dismissSelf()
    }

    /**
     * The draft is reset first so fields from an earlier attempt do not carry over. The email and
     * password are then kept for later onboarding steps.
     */
    private fun onAccountCreatedWithEmail(
        email: String,
        password: String,
        userProps: Pair<List<FormFieldType>?, UserModel?>
    ) {
        OnboardingFlowHelper.draft.reset()
        OnboardingFlowHelper.draft.loginProvider = LoginProvider.INTERNAL
        OnboardingFlowHelper.draft.secondaryValue = email
        OnboardingFlowHelper.draft.detail = password
        handleSignUpResult(userProps)
    }

    /**
     * Follows the same loading-start, result and finally pattern as signUpWithEmail, but with the
     * social handlers.
     */
    private fun signUpWithSocial(provider: LoginProvider, token: String) {
        SharedUserManager.instance.loginWithProvider(provider, token)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe(::showLoadingOnSocial)
            .doOnAfterSuccess { onSocialSignUpSuccess(provider, token, it) }
            .doOnAfterError(::onSocialSignUpFailed)
            .doOnAfterFinally(::hideLoadingOnSocial)
            .subscribe()
    }

    private fun showLoadingOnSocial(disposable: Disposable) {
        dismissAfterRedirect()
    }

    /**
     * Unlike the email path, the token is kept in inputValue and no secondary value is set.
     */
    private fun onSocialSignUpSuccess(
        provider: LoginProvider,
        token: String,
        userProps: Pair<List<FormFieldType>?, UserModel?>
    ) {
        OnboardingFlowHelper.draft.reset()
        OnboardingFlowHelper.draft.loginProvider = provider
        OnboardingFlowHelper.draft.inputValue = token
        handleSignUpResult(userProps)
    }

    private fun onSocialSignUpFailed(it: Throwable) {
        AnalyticsTracker.instance.track(SharedStatsEvent.ACTION_SIGN_UP_FAILED)
        AuthEventBus.emitSecondError()
    }

    private fun hideLoadingOnSocial() {
        dismissSelf()
    }

    /**
     * Mirrors requestEmailTermsPopup with social keys. The provider is stored by displayName,
     * which processPendingSignUp maps back to a provider.
     */
    private fun requestSocialTermsPopup(provider: LoginProvider, token: String, hasAcceptedTerms: Boolean) {
        Console.socialLogin.log("Connecting with $provider")
        authParams = mapOf(
            "provider" to "social",
            "social_provider" to provider.displayName,
            "token" to token,
            "special_offers" to hasAcceptedTerms,
        )
        redirectSubject.onNext(RedirectEvent(RedirectType.TERMS_AND_CONDITIONS_POPUP, authParams.hashCode().toString()))
    }

    /**
     * After the base tracking runs, the token is sent through the terms popup using the current
     * marketing toggle as the terms flag.
     */
    override fun trackSsoFailure(provider: LoginProvider, token: String) {
        super.trackSsoFailure(provider, token)
        requestSocialTermsPopup(provider, token, mutableUiState.value.specialOffersEnabled)
    }

    /**
     * If both parts are null, an error is emitted. If form fields are present, they win even when
     * a model is also returned. An empty list goes to SIGN_IN_FLOW_HELPER, exactly [SCHOOL] goes
     * to FIND_SCHOOL, and anything else goes to TEACHER_FORM. If only a model is returned, the
     * draft is cleared and the model is passed along.
     */
    private fun handleSignUpResult(userProps: Pair<List<FormFieldType>?, UserModel?>) {
        val (formFields, model) = userProps
        if (formFields == null && model == null) {
            AuthEventBus.emitSecondError()
        } else if (formFields != null) {
            OnboardingFlowHelper.draft.selections = formFields
            OnboardingFlowHelper.draft.enabled = mutableUiState.value.specialOffersEnabled
            if (formFields.isEmpty())
                openRedirect(RedirectType.SIGN_IN_FLOW_HELPER)
            else if (formFields.size == 1 && formFields[0] == FormFieldType.SCHOOL)
                redirectSubject.onNext(RedirectEvent(RedirectType.FIND_SCHOOL))
            else
                redirectSubject.onNext(RedirectEvent(RedirectType.TEACHER_FORM))
        } else {
            OnboardingFlowHelper.draft.reset()
            redirectSubject.onNext(RedirectEvent(RedirectType.SIGN_IN_FLOW_HELPER, model))
        }
    }

    override fun openWebContent(url: String) {
        redirectSubject.onNext(RedirectEvent(RedirectType.WEB_CONTENT, url))
    }

    /**
     * Base handling runs before the sign-up navigation event is tracked.
     */
    override fun onViewShown() {
        super.onViewShown()
        AnalyticsTracker.instance.track(SharedStatsEvent.NAVIGATION_SIGN_UP)
    }
}
