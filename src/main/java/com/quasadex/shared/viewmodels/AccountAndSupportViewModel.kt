/*
 * Keeps the account and support screen's state in step with the signed-in user and handles the
 * screen's actions. A subscription started at construction passes each UserInfo emission to
 * applyUserInfo, which works out role-based and subscription-based visibility flags and writes
 * them into UiState. updateSettings, openFaq and openEmailClient first check the login state and
 * emit an AuthEventBus error when it is explicitly logged out. Setting changes are shown at once
 * and rolled back if the server does not accept them. Redirects go out through redirectSubject as
 * a type plus payload, and openFaq reads iso639LanguageCode, so changeLanguage must run before it.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.single.SingleWrapper
import com.badoo.reaktive.single.wrap
import app.common.BillingStatus
import app.common.SessionAuth
import com.quasadex.shared.viewmodels.RedirectEvent
import com.badoo.reaktive.disposable.Disposable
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
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.AccountAndSupportStrings
import com.quasadex.shared.Platform
import com.quasadex.shared.configuration.WebContent
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.SharedStatsProperty
import app.common.Optional
import com.quasadex.shared.user.Outcome
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.Subscription
import com.quasadex.shared.user.SubscriptionChannel
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.user.getEffectiveTeacherSubscription
import com.quasadex.shared.user.isParentOrChild
import com.quasadex.shared.user.isSpecialOffer
import com.quasadex.shared.user.isTrackingEnabled

/**
 * The base class receives an empty UiState and RedirectType.NONE as its starting state and
 * redirect.
 */
class AccountAndSupportViewModel : BaseViewModel<AccountAndSupportViewModel.UiState, AccountAndSupportViewModel.RedirectType>(AccountAndSupportViewModel.UiState(), AccountAndSupportViewModel.RedirectType.NONE) {

    val strings: AccountAndSupportStrings by lazy { AccountAndSupportStrings() }

    /**
     * Assigned only by changeLanguage; reading it in openFaq before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iso639LanguageCode: String

    /**
     * Tells the platform how to treat a redirect payload, which is a URL for WEB_CONTENT and an
     * address for EMAIL_CLIENT.
     */
    enum class RedirectType {
        NONE,
        WEB_CONTENT,
        EMAIL_CLIENT,
    }

    /**
     * Period unit of the active plan; UNKNOWN marks a pack name the mapping does not recognise and
     * hides the plan row.
     */
    enum class ActivePlanType {
        UNKNOWN,
        WEEKLY,
        MONTHLY,
        YEARLY
    }

    /**
     * User info is fetched on the IO scheduler but delivered on the main scheduler, so every
     * UiState write in applyUserInfo happens on the main thread.
     */
    init {
        disposables += SharedUserManager
            .observeUserInfo()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe {
                applyUserInfo(it)
            }
    }

    private fun applyUserInfo(userInfo: UserInfo) {
        // An emission without an original user is ignored, and the previous UiState stays in
        // place.
        val user = userInfo.originalUser ?: return
        val account = user.identifier.orEmpty()
        val trackingConsentEnabled = user.isTrackingEnabled()
        val specialOffersEnabled = user.isSpecialOffer()
        // A null identifier is shown as an empty string. Parent and child roles see subscription,
        // tracking and offers, while teachers see only offers.
        mutableUiState.value = mutableUiState.value.copy(
                mySubscriptionVisible = user.role.isParentOrChild(),
                trackingConsentVisible = user.role.isParentOrChild(),
                trackingConsentEnabled = trackingConsentEnabled,
                specialOffersVisible = user.role.isParentOrChild() || user.role == UserRole.TEACHER,
                specialOffersEnabled = specialOffersEnabled,
                account = account
        )
        // Whether an effective teacher subscription exists decides which of the two branches below
        // fills the subscription section.
        val teacherSubscription = user.getEffectiveTeacherSubscription()
        if (teacherSubscription != null) {
            // Map the subscription pack name to its plan period and length
            val activePlan = when (teacherSubscription.pack) {
                "Weekly" -> ActivePlan(ActivePlanType.WEEKLY, 1)
                "2-Weeks" -> ActivePlan(ActivePlanType.WEEKLY, 2)
                "3-Weeks" -> ActivePlan(ActivePlanType.WEEKLY, 3)
                "4-Weeks" -> ActivePlan(ActivePlanType.WEEKLY, 4)
                "Monthly" -> ActivePlan(ActivePlanType.MONTHLY, 1)
                "2-Months" -> ActivePlan(ActivePlanType.MONTHLY, 2)
                "3-Months" -> ActivePlan(ActivePlanType.MONTHLY, 3)
                "6-Months" -> ActivePlan(ActivePlanType.MONTHLY, 6)
                "Yearly" -> ActivePlan(ActivePlanType.YEARLY, 1)
                else -> ActivePlan(ActivePlanType.UNKNOWN, 0)
            }
            val subscriptionChannel = teacherSubscription.channel
            // True only when the store that sold the subscription matches the running platform:
            // GOOGLE on "Android" or APPLE on "iOS". Every other channel gives false.
            val changePlanButtonVisible = when (subscriptionChannel) {
                SubscriptionChannel.GOOGLE -> {
                    if (Platform.getName() == "Android") {
                        true
                    } else {
                        false
                    }
                }
                SubscriptionChannel.APPLE -> {
                    if (Platform.getName() == "iOS") {
                        true
                    } else {
                        false
                    }
                }
                else -> {
                    false
                }
            }
            // Unsubscribing is offered only for GOOGLE subscriptions on "Android"; Apple
            // subscriptions get the edit button instead.
            val unsubscribeButtonVisible = when (subscriptionChannel) {
                SubscriptionChannel.GOOGLE -> {
                    if (Platform.getName() == "Android") {
                        true
                    } else {
                        false
                    }
                }
                else -> {
                    false
                }
            }
            // The phone hint depends only on the channel, so a STREX_WEB subscription shows it on
            // any platform.
            val unsubscribeByPhoneVisible = when (subscriptionChannel) {
                SubscriptionChannel.STREX_WEB -> {
                    true
                }
                else -> {
                    false
                }
            }
            // Same condition as the APPLE case of changePlanButtonVisible, so on iOS an Apple
            // subscription shows both buttons.
            val editSubscriptionVisible = when (subscriptionChannel) {
                SubscriptionChannel.APPLE -> {
                    if (Platform.getName() == "iOS") {
                        true
                    } else {
                        false
                    }
                }
                else -> {
                    false
                }
            }
            // Forces the section visible and hides the refresh button. For example, pack
            // "6-Months" becomes MONTHLY with value 6 and a visible plan row, while an unlisted
            // pack becomes UNKNOWN with value 0 and the row is hidden.
            mutableUiState.value = mutableUiState.value.copy(
                    mySubscriptionVisible = true,
                    nextBillingDate = teacherSubscription.expiryDate,
                    changePlanButtonVisible = changePlanButtonVisible,
                    unsubscribeButtonVisible = unsubscribeButtonVisible,
                    unsubscribeByPhoneTextVisible = unsubscribeByPhoneVisible,
                    refreshButtonVisible = false,
                    editSubscriptionVisible = editSubscriptionVisible,
                    activePlanVisible = activePlan.type != ActivePlanType.UNKNOWN,
                    activePlan = activePlan,
                    subscriptionChannel = subscriptionChannel
            )
        } else {
            // Only the section flag changes here; billing date, plan and button flags keep their
            // earlier values.
            mutableUiState.value = mutableUiState.value.copy(
                    mySubscriptionVisible = false
            )
        }
    }

    /**
     * Only stores the code; the FAQ link is chosen from it when openFaq runs.
     */
    fun changeLanguage(iso639LanguageCode: String) {
        this.iso639LanguageCode = iso639LanguageCode
    }

    fun isTeacher(): Boolean {
        // Reads the active user from the manager's current info, not the original user that
        // applyUserInfo uses.
        return SharedUserManager.currentUserInfo.activeUser.role == UserRole.TEACHER
    }

    fun updateSettings(trackingConsentEnabled: Boolean, specialOffersEnabled: Boolean) {
        // Only an explicit false blocks the call; a missing listener gives null, and the update
        // goes ahead.
        if (SessionAuth.listener?.isLoggedIn() == false) {
            AuthEventBus.emitFirstError()
            return
        }
        dismissAfterRedirect()
        // Old values are taken before the optimistic write below, so onSettingsUpdated can restore
        // them.
        val oldTrackingConsentSetting = mutableUiState.value.trackingConsentEnabled
        val oldSpecialOffersSetting = mutableUiState.value.specialOffersEnabled
        mutableUiState.value = mutableUiState.value.copy(
                trackingConsentEnabled = trackingConsentEnabled,
                specialOffersEnabled = specialOffersEnabled
        )
        // Settings the screen hides are sent as null. For a teacher, trackingConsentVisible is
        // false, so isTrackingOff is null. Tracking is sent inverted: turning consent on sends
        // false.
        val isSpecialOffer = if (mutableUiState.value.specialOffersVisible) specialOffersEnabled else null
        val isTrackingOff = if (mutableUiState.value.trackingConsentVisible) !trackingConsentEnabled else null
        // The same offer value is passed for both of the first two arguments.
        SharedUserManager.updateUserPreferences(
                isSpecialOffer,
                isSpecialOffer,
                isTrackingOff
        )
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doOnBeforeSubscribe {
                    onSubscriptionUpdateStart(it)
                }
                .onErrorReturn {
                    // shouldIgnoreError turns any error into a false result, so a failed request
                    // also takes the rollback path in onSettingsUpdated.
                    shouldIgnoreError(it)
                }
                .doOnAfterSuccess {
                    onSettingsUpdated(
                            oldTrackingConsentSetting,
                            oldSpecialOffersSetting,
                            it
                    )
                }
                .doOnAfterError {
                    onSettingsUpdateError(it)
                }
                .doOnAfterTerminate {
                    // Runs after either outcome, once the success or error callback has finished.
                    onSubscriptionUpdateFinished()
                }
                .subscribe()
    }

    private fun onSubscriptionUpdateStart(disposable: Disposable) {
        dismissAfterRedirect()
    }

    /**
     * Returns false for every throwable; that value is emitted in place of the error.
     */
    private fun shouldIgnoreError(throwable: Throwable): Boolean {
        return false
    }

    private fun onSettingsUpdated(
            oldTrackingConsentSetting: Boolean,
            oldSpecialOffersSetting: Boolean,
            isUpdated: Boolean
    ) {
        // Roll the switches back when the server did not accept the change
        if (!isUpdated) {
            // Example: the user turns tracking on, the server answers false, the switch goes back
            // off and the second error is emitted.
            mutableUiState.value = mutableUiState.value.copy(
                    trackingConsentEnabled = oldTrackingConsentSetting,
                    specialOffersEnabled = oldSpecialOffersSetting
            )
            AuthEventBus.emitSecondError()
        }
    }

    private fun onSettingsUpdateError(it: Throwable) {
        AuthEventBus.emitSecondError()
    }

    private fun onSubscriptionUpdateFinished() {
        dismissSelf()
    }

    fun openFaq() {
        if (SessionAuth.listener?.isLoggedIn() == false) {
            AuthEventBus.emitFirstError()
            return
        }
        // The Norwegian codes "no", "nb" and "nn" share one page; any other code, such as "de",
        // falls back to English.
        val faqUrl = when (iso639LanguageCode) {
            "da" -> WebContent.FAQ_DK.url
            "sv" -> WebContent.FAQ_SV.url
            "no", "nb", "nn" -> WebContent.FAQ_NO.url
            else -> WebContent.FAQ_EN.url
        }
        // The payload is the chosen FAQ URL, which the platform opens as web content.
        redirectSubject.onNext(RedirectEvent(RedirectType.WEB_CONTENT, faqUrl))
    }

    fun showRefreshButton() {
        // Replaces the change plan button with refresh. The next applyUserInfo pass with a
        // subscription hides refresh again and recomputes the change plan button.
        mutableUiState.value = mutableUiState.value.copy(
                changePlanButtonVisible = false,
                refreshButtonVisible = true
        )
    }

    /**
     * Unlike the other actions, refresh does not check the login state before reloading.
     */
    fun refresh() {
        dismissAfterRedirect()
        reloadUser()
    }

    fun openEmailClient() {
        if (SessionAuth.listener?.isLoggedIn() == false) {
            AuthEventBus.emitFirstError()
            return
        }
        // The payload is the contact address from the shared strings, not a URL.
        redirectSubject.onNext(
                RedirectEvent(
                        RedirectType.EMAIL_CLIENT,
                        strings.contactEmailValue
                )
        )
    }

    private fun reloadUser() {
        // The subscribe-success event is tracked with PLAN_CHANGE false before the session reload
        // begins, whatever the reload's outcome.
        AnalyticsTracker.trackWithProperties(SharedStatsEvent.ACTION_SUBSCRIBE_SUCCESS,
                mapOf(
                        SharedStatsProperty.PLAN_CHANGE to false
                )
        )
        // No subscribeOn or observeOn is applied in this chain, unlike updateSettings.
        // refreshUserSession receives true.
        SharedUserManager
                .refreshUserSession(true)
                .doOnBeforeSubscribe {
                    onReloadStart(it)
                }
                .doOnAfterSuccess {
                    onReloadResult(it)
                }
                .doOnAfterError {
                    onReloadError(it)
                }
                .doOnAfterTerminate {
                    onReloadFinished()
                }
                .subscribe()
    }

    private fun onReloadStart(disposable: Disposable) {
        dismissAfterRedirect()
    }

    private fun onReloadResult(userModelPair: Outcome<Pair<UserModel, UserModel>>) {
        // Both a Failure outcome and a result without a value emit the second error; a successful
        // pair adds nothing here.
        if (userModelPair is Outcome.Failure || userModelPair.value == null) {
            AuthEventBus.emitSecondError()
        }
    }

    private fun onReloadError(it: Throwable) {
        AuthEventBus.emitSecondError()
    }

    private fun onReloadFinished() {
        // Runs after success or error, mirroring onSubscriptionUpdateFinished.
        dismissSelf()
    }

    /**
     * Passes the store receipt fields through to verifyPurchase with a fixed package name, and
     * wraps the Single as a SingleWrapper so platform code can subscribe to it.
     */
    fun validatePurchase(
            productId: String,
            purchaseToken: String,
            signature: String,
            jws: String
    ): SingleWrapper<Optional<Subscription?>> {
        return (SharedUserManager.verifyPurchase(
                        productId, purchaseToken, "com.example.bookshelf",
                        signature, jws
                )).wrap()
    }

    /**
     * Tracks a navigation event each time the screen starts, after the base start logic.
     */
    override fun onStart() {
        super.onStart()
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_ACCOUNT_AND_SUPPORT)
    }

    /**
     * Everything starts hidden or false except specialOffersEnabled, which starts true; the two
     * BillingStatus values are fixed four-float sets that no code in this view model changes.
     */
    data class UiState(
            val screenWidthPercentage: BillingStatus = BillingStatus(1.0f, 0.65f, 0.6f, 0.34f),
            val logoPercentage: BillingStatus = BillingStatus(0.4f, 0.4f, 0.4f, 0.4f),
            val mySubscriptionVisible: Boolean = false,
            val trackingConsentVisible: Boolean = false,
            val trackingConsentEnabled: Boolean = false,
            val specialOffersVisible: Boolean = false,
            val specialOffersEnabled: Boolean = true,
            val account: String = "",
            val nextBillingDate: String = "",
            val changePlanButtonVisible: Boolean = false,
            val unsubscribeButtonVisible: Boolean = false,
            val unsubscribeByPhoneTextVisible: Boolean = false,
            val refreshButtonVisible: Boolean = false,
            val editSubscriptionVisible: Boolean = false,
            val activePlanVisible: Boolean = false,
            val activePlan: ActivePlan = ActivePlan(
                    type = ActivePlanType.UNKNOWN,
                    value = 0
            ),
            val subscriptionChannel: SubscriptionChannel = SubscriptionChannel.OTHER
    )
    /**
     * value counts periods of type, for example MONTHLY with 3 for "3-Months", and is 0 with
     * UNKNOWN.
     */
    data class ActivePlan(
            val type: ActivePlanType,
            val value: Int
    )
}
