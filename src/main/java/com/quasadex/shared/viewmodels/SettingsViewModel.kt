/*
 * Builds the settings screen state from two streams that are subscribed when the model is created.
 * Environment changes produce the version label, and user info changes produce the menu rows and
 * account fields. Both streams are subscribed on the io scheduler and delivered on the main
 * scheduler, then merged into the inherited UI state by copying. Row clicks become redirect events
 * on the inherited redirect subject. When a session listener exists and reports logged out, every
 * id except account_and_support emits an auth error instead of a redirect.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.disposable.plusAssign
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.quasadex.shared.Platform
import com.quasadex.shared.SettingsStrings
import com.quasadex.shared.configuration.DevSettings
import com.quasadex.shared.configuration.Environment
import com.quasadex.shared.configuration.SharedModuleConfiguration
import com.quasadex.shared.configuration.WebContent
import com.quasadex.shared.onboarding.ChildProfileFlowSource
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserFlag
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.user.isParentOrChild
import app.common.BillingStatus
import app.common.SessionAuth
import onboarding.ChildProfileFlowRedirectData

class SettingsViewModel :
    BaseViewModel<SettingsViewModel.UiState, SettingsViewModel.RedirectType>(
        SettingsViewModel.UiState(),
        SettingsViewModel.RedirectType.NONE
    ) {

    enum class RedirectType {
        NONE, MANAGE_PROFILES, ACCOUNT_AND_SUPPORT, CHANGE_PASS, WEB_CONTENT, SIGN_OUT_POPUP, DELETE_ACCOUNT_POPUP, CYOA_LOBBY
    }

    /**
     * Both subscriptions go into the inherited disposables. The companion helpers receive this
     * model explicitly because they are not instance methods.
     */
    init {
        disposables += DevSettings.observeEnvironment()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe { buildVersionText(this, it) }

        disposables += SharedUserManager.observeUserInfo()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe { buildListItems(this, it) }
    }

    /**
     * Created on first access through initialState, which returns a fresh SettingsStrings.
     */
    val strings: SettingsStrings by lazy { initialState() }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so returning to the screen tracks the navigation event again.
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_SETTINGS)
    }

    /**
     * The ids match those created in buildListItems. The subtitle id and any unknown id fall
     * through the when and do nothing.
     */
    fun onItemClick(id: String) {
        val session = SessionAuth.listener
        // A null listener skips the check entirely, so every id proceeds to its redirect.
        if (session != null && !session.isLoggedIn() && (id != "account_and_support")) {
            AuthEventBus.emitFirstError()
            return
        }

        when (id) {
            "manage_profiles" -> {
                // Only this redirect carries a payload naming SETTINGS as the source of the child
                // profile flow.
                redirectSubject.onNext(
                    RedirectEvent(RedirectType.MANAGE_PROFILES, ChildProfileFlowRedirectData(ChildProfileFlowSource.SETTINGS))
                )
            }
            "account_and_support" -> {
                redirectSubject.onNext(RedirectEvent(RedirectType.ACCOUNT_AND_SUPPORT))
            }
            "change_pass" -> {
                redirectSubject.onNext(RedirectEvent(RedirectType.CHANGE_PASS))
            }
            "terms" -> {
                // Terms and privacy share the WEB_CONTENT redirect and differ only in the url
                // passed as its payload.
                redirectSubject.onNext(RedirectEvent(RedirectType.WEB_CONTENT, WebContent.TERMS_AND_CONDITIONS.url))
            }
            "privacy" -> {
                redirectSubject.onNext(RedirectEvent(RedirectType.WEB_CONTENT, WebContent.PRIVACY_POLICY.url))
            }
            "create_your_own_adventure" -> {
                redirectSubject.onNext(RedirectEvent(RedirectType.CYOA_LOBBY))
            }
            "delete_account" -> {
                // Re-check the session before showing the deletion popup
                val currentSession = SessionAuth.listener
                if (currentSession != null && !currentSession.isLoggedIn()) {
                    AuthEventBus.emitFirstError()
                    return
                }

                redirectSubject.onNext(RedirectEvent(RedirectType.DELETE_ACCOUNT_POPUP))
            }
        }
    }

    /**
     * This only asks for the confirmation popup and does not sign the user out by itself.
     */
    fun requestSignOut() {
        redirectSubject.onNext(RedirectEvent(RedirectType.SIGN_OUT_POPUP))
    }

    /**
     * These defaults remain until the streams emit. The version stays empty until an environment
     * arrives, and the list stays empty until user info with a non-null user arrives.
     */
    data class UiState(
        val screenWidthPercentage: BillingStatus = BillingStatus(1.0f, 0.65f, 0.6f, 0.34f),
        val listItems: List<ListItem> = listOf(),
        val childProfiles: List<Any> = listOf(),
        val version: String = "",
        val account: String = "",
        val accountId: String = ""
    )

    /**
     * Reads the current state and writes back the transformed copy. Both callers receive their
     * values through observeOn(mainScheduler).
     */
    private fun updateUiState(update: (UiState) -> UiState) {
        mutableUiState.value = update(mutableUiState.value)
    }

    /**
     * The id is what onItemClick matches on, and labelKey can differ from it, as change_pass uses
     * change_password.
     */
    class ListItem(val id: String, val labelKey: String, val type: Type)

    enum class Type {
        NORMAL, MANAGE_PROFILES, RED_WITH_NO_ARROW, SUBTITLE
    }

    companion object {
        /**
         * Example with version name 1.2 and code 34: iOS on DEV gives "1.2 (34) D", other
         * platforms on DEV give "1.2.D", and iOS off DEV gives "1.2 (34) " with a trailing space.
         */
        private fun buildVersionText(model: SettingsViewModel, environment: Environment) {
            model.updateUiState { it ->
                val result =
                    StringBuilder(SharedModuleConfiguration.appVersionName)
                if (Platform.getPlatformName() == "iOS") {
                    result.append(" (").append(SharedModuleConfiguration.appVersionCode).append(") ")
                }
                if (environment == Environment.DEV) {
                    if (Platform.getPlatformName() != "iOS") {
                        result.append(".")
                    }
                    result.append("D")
                }

                it.copy(version = result.toString())
            }
        }

        /**
         * A null originalUser leaves the state untouched, so the previous list and account fields
         * stay visible.
         */
        private fun buildListItems(model: SettingsViewModel, info: UserInfo) {
            val user = info.originalUser
            if (user != null) {
                // A null identifier becomes an empty account string.
                val account = user.identifier ?: ""
                val accountId = user.id
                val isParentOrChild = user.role.isParentOrChild()

                val listItems: MutableList<ListItem> = mutableListOf()
                var childProfiles: List<Any> = listOf()

                // Row order for a parent or child with experimental features is: manage_profiles,
                // account_and_support, change_pass, terms, privacy, delete_account, subtitle,
                // create_your_own_adventure. Any other role without the flag gets only
                // account_and_support and privacy.
                if (isParentOrChild) {
                    listItems.add(ListItem("manage_profiles", "manage_profiles", Type.MANAGE_PROFILES))
                    // For other roles childProfiles stays empty and replaces any earlier list in
                    // the state.
                    childProfiles = user.consumerData.children
                }

                listItems.add(ListItem("account_and_support", "account_and_support", Type.NORMAL))

                if (isParentOrChild) {
                    listItems.add(ListItem("change_pass", "change_password", Type.NORMAL))
                    listItems.add(ListItem("terms", "terms_and_conditions", Type.NORMAL))
                }

                listItems.add(ListItem("privacy", "privacy_policy", Type.NORMAL))

                if (isParentOrChild) {
                    listItems.add(ListItem("delete_account", "delete_account", Type.RED_WITH_NO_ARROW))
                }

                if (user.flags.contains(UserFlag.EXPERIMENTAL_FEATURES)) {
                    listItems.add(
                        ListItem("experimental_features_subtitle", "experimental_features_subtitle", Type.SUBTITLE)
                    )
                    listItems.add(ListItem("create_your_own_adventure", "create_your_own_adventure", Type.NORMAL))
                }

                model.updateUiState { it ->
                    it.copy(
                        listItems = listItems,
                        childProfiles = childProfiles,
                        account = account,
                        accountId = accountId
                    )
                }
            }
        }


        private fun initialState(): SettingsStrings {
            return SettingsStrings()
        }
    }

}
