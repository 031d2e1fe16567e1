package com.quasadex.shared.configuration

import com.badoo.reaktive.completable.andThen
import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.observable.ObservableWrapper
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.SingleWrapper
import com.badoo.reaktive.single.delay
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.singleOf
import com.badoo.reaktive.single.wrap
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.db.Database
import com.quasadex.shared.db.DatabaseDriverFactory
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.services.BookDownloadCache
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.user.PostConnectAction
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.Outcome
import com.quasadex.shared.user.isParentOrChild
import com.quasadex.shared.utils.Console

/**
 * Central configuration singleton for the shared KMM module.
 *
 * Stores the platform metadata and runs the startup pipeline in [configure].
 */
object SharedModuleConfiguration {
    val instance get() = this

    interface ReadyChecker {
        fun isReady(): Boolean
    }

    /**
     * App version name. Set during [configure].
     */
    var appVersionName: String = ""
        private set

    /**
     * App version code / build number. Set during [configure].
     */
    var appVersionCode: String = ""
        private set

    var language: String = ""

    /**
     * User's billing country code. Set during [configure].
     */
    var billingCountryCode: String = ""
        private set

    /**
     * User's country code from SIM card. Set during [configure].
     */
    var simCardCountryCode: String = ""
        private set

    var debugOverride: Boolean = false

    var readyChecker: ReadyChecker? = null

    var kmmMigrated: Boolean = false

    fun isDebugBuild() = debugOverride

    /**
     * Configures the shared module.
     *
     * The method:
     *
     * 1. Stores the country codes, using the developer override when enabled
     * 2. Configures [AppConfig] with the correct base URL
     * 3. Checks the force update requirement
     * 4. Initializes the database
     * 5. Refreshes the config
     * 6. Waits 2 seconds
     * 7. Refreshes the user session
     * 8. Refreshes the books and starts offline handling unless nobody is logged in
     *
     * @param driverFactory The platform database driver factory.
     * @param appBundleName The app's bundle name.
     * @param appVersionName The app's display version.
     * @param appVersionCode The app's build number.
     * @param billingCountryCode The user's billing country code, or empty string.
     * @param simCardCountryCode The user's SIM card country code, or empty string.
     *
     * @return A Single that emits the [InitialScreenType] after configuration completes.
     */
    fun configure(
        driverFactory: DatabaseDriverFactory,
        appBundleName: String,
        appVersionName: String,
        appVersionCode: String,
        billingCountryCode: String,
        simCardCountryCode: String,
    ): SingleWrapper<InitialScreenType> {
        // With the override on, both country codes take the same developer value.
        if (DevSettings.overrideCountry) {
            val billingCountryCodeForDevelopers = DevSettings.overrideCountryValue
            this.billingCountryCode = billingCountryCodeForDevelopers
            this.simCardCountryCode = billingCountryCodeForDevelopers
        } else {
            this.billingCountryCode = billingCountryCode
            this.simCardCountryCode = simCardCountryCode
        }

        val baseUrl = if (DevSettings.usingDevEnv) "https://api.dev.example" else "https://api.example"
        // Runs before the force update check so the request uses the chosen base URL.
        AppConfig.configure(baseUrl, appBundleName, appVersionCode)

        // Set before the pipeline starts because maybeCheckForceUpdate reads the version name and
        // code.
        this.appVersionName = appVersionName
        this.appVersionCode = appVersionCode

        // Passing true skips the once-a-day limit, so a soft update always shows at startup. Every
        // later step checks for HARD and skips its work, so a hard update ends in NOBODY_HOME
        // without touching the database or config.
        return ForceUpdateService.maybeCheckForceUpdate(true)
            .map { refreshUser(it) }
            .map { clearCaches(it) }
            .flatMap { applyForceUpdateGate(driverFactory, it) }
            .flatMap { gateOnConfig(it) }
            .delay(2000, ioScheduler)
            .flatMap { loadUserStatus(it) }
            .flatMap { routeAfterBooks(it) }
            .doOnAfterSuccess { syncOfflineIfNeeded(it) }
            .wrap()
    }

    /**
     * Observes the config values provided by [ConfigManager].
     */
    fun observeConfig(): ObservableWrapper<Boolean> {
        return ConfigManager.observeTeacherFlag()
    }

    /**
     * Migrates legacy data to the KMM system.
     *
     * ### Side Effects
     *
     * - Saves [userToken] and the SSO state to [SettingsStore] when no user token is stored there yet
     * - Stores [downloadedBookIds] combined with the legacy cached book ids, unless those were handled
     *
     * @param userToken The existing user api token.
     * @param isSSO A nullable boolean that can provide information on whether the user
     *        is SSO connected, if known.
     * @param downloadedBookIds Books downloaded by the user.
     *
     * @return A Single that emits `true` after a 2 second delay if a token was given,
     *         `false` otherwise.
     */
    fun migrateToKMM(
        userToken: String?,
        isSSO: Boolean?,
        downloadedBookIds: List<String>
    ): SingleWrapper<Boolean> {
        // The legacy cache is merged only once; the isLegacyBookIdsHandled flag stops it being
        // added again.
        val legacyDownloadedBookIds = downloadedBookIds +
                (if (!SettingsStore.isLegacyBookIdsHandled) {
                    BookDownloadCache.getCachedBookIds()
                } else emptyList())

        Console.default.log(
            "Migration data: token=${if (userToken == null) "null" else "<hidden>"} | isSSO=$isSSO | downloadedBookIds=$downloadedBookIds | legacyDownloadedBookIds=$legacyDownloadedBookIds"
        )
        return singleFromCoroutine {
            // A legacy session is carried over when none is stored here; a token already stored is kept.
            if (userToken != null) {
                if (SettingsStore.userToken == null) {
                    SettingsStore.userToken = userToken
                    // A null isSSO keeps the stored SSO state.
                    SettingsStore.isSso = isSSO ?: SettingsStore.isSso
                }
            }
            // Written on every call, even without a token.
            SettingsStore.legacyDownloadedBookIds = legacyDownloadedBookIds
            return@singleFromCoroutine userToken != null
        }
            // On error, report that no token was migrated.
            .onErrorReturn { isNonFatal(it) }
            .flatMap {
                // The delay applies only when a token was given; false is returned at once.
                delayIfRequired(it)
            }
            .wrap()
    }

// ═══════════════════════════════════════════════════════
    // Private helpers
    // ═══════════════════════════════════════════════════════

    private fun refreshUser(it: ForceUpdateType): ForceUpdateType {
        // Called for every update type, including HARD.
        SharedUserManager.refreshUser()
        return it
    }

    /**
     * Starts user tracking unless a hard update is required.
     */
    private fun clearCaches(it: ForceUpdateType) : ForceUpdateType {
        // Tracking is skipped for a hard update because the app cannot go on.
        if (it != ForceUpdateType.HARD) {
            AnalyticsTracker.startUserTracking()
        }
        return it
    }

    /**
     * Initializes the database unless a hard update is required.
     */
    private fun applyForceUpdateGate(
        driverFactory: DatabaseDriverFactory,
        it: ForceUpdateType
    ): Single<Pair<ForceUpdateType, Boolean>> {
        return if (it != ForceUpdateType.HARD) {
            initDatabase(driverFactory)
                .map { result -> it to result }
        } else {
            // A hard update passes false as the database result, which later steps ignore.
            singleOf(it to false).wrap()
        }
    }

    private fun gateOnConfig(pair: Pair<ForceUpdateType, Boolean>): Single<Pair<ForceUpdateType, Boolean>> {
        return if (pair.first != ForceUpdateType.HARD) {
            // The Boolean from the database step is replaced by the config refresh result; only
            // the update type goes on.
            ConfigManager.refresh()
                .map { result -> pair.first to result }
        } else {
            singleOf(pair.first to false)
        }
    }

    private fun loadUserStatus(forceUpdateType: Pair<ForceUpdateType, Boolean>): Single<InitialScreenType> {
        return if (forceUpdateType.first != ForceUpdateType.HARD) {
            // The false argument is passed as is; its meaning is defined by SharedUserManager.
            SharedUserManager.refreshUserSession(false)
                .map { determineInitialScreen(it) }
        } else {
            singleOf(InitialScreenType.NOBODY_HOME)
        }
    }

    private fun routeAfterBooks(initialScreenType: InitialScreenType): Single<InitialScreenType> {
        // Books are refreshed only when a user flow follows. The Single emits once the refresh
        // completes, and a refresh error fails the whole configure Single.
        return if (initialScreenType != InitialScreenType.NOBODY_HOME) {
            SharedBookService.instance().refresh().andThen(singleOf(initialScreenType))
        } else {
            singleOf(initialScreenType)
        }
    }

    private fun syncOfflineIfNeeded(initialScreenType: InitialScreenType) {
        // Runs after success is delivered, so the screen type is emitted before the sync starts.
        if (initialScreenType != InitialScreenType.NOBODY_HOME) {
            OfflineService.sync()
        }
    }

    /**
     * Maps the loaded user to an [InitialScreenType] for app navigation,
     * based on the SSO state, role, profiles and post connect action.
     */
    private fun determineInitialScreen(userModelPair: Outcome<Pair<*, UserModel>>): InitialScreenType {
        // A failed session load sends the user to variant choosing instead of failing startup.
        if (userModelPair is Outcome.Failure) {
            return InitialScreenType.VARIANT_CHOOSER
        }
        val userModel = userModelPair.value?.second
        if (userModel == null) {
            // The SSO flag is cleared so the unauthorized SSO screen shows only once.
            return if (SettingsStore.isSso == true) {
                SettingsStore.isSso = false
                InitialScreenType.UNAUTHORIZED_SSO
            } else {
                InitialScreenType.VARIANT_CHOOSER
            }
        }

        // Payment is checked before empty profiles, so a parent with no profiles who must pay sees
        // SUBSCRIPTION first.
        if (userModel.role.isParentOrChild() &&
            userModel.postConnectAction == PostConnectAction.PAYMENT_REQUIRED
        ) {
            return InitialScreenType.SUBSCRIPTION
        } else if (userModel.role.isParentOrChild() && userModel.consumerData.children.isEmpty()) {
            return InitialScreenType.CREATE_PROFILE
        }

        // The when has no else branch, so a new PostConnectAction will not compile until it is
        // mapped here.
        return when (userModel.postConnectAction) {
            PostConnectAction.GO_TO_DASHBOARD -> InitialScreenType.HOME
            PostConnectAction.PAYMENT_REQUIRED,
            PostConnectAction.FREE_TRIAL_STARTED -> {
                InitialScreenType.SUBSCRIPTION
            }
            PostConnectAction.CONTACT_SUPPORT -> InitialScreenType.CONTACT_SUPPORT
        }
    }

    /**
     * Initializes the database via the platform driver factory.
     *
     * Called during the configuration pipeline after force update check.
     */
    private fun initDatabase(driverFactory: DatabaseDriverFactory): SingleWrapper<Boolean> {
        return singleFromCoroutine {
            Database.initialize(driverFactory)
            true
        }.wrap()
    }

    /**
     * Every migration error maps to false, meaning no token was migrated.
     */
    private fun isNonFatal(it: Throwable): Boolean = false

    private fun delayIfRequired(migrated: Boolean): Single<Boolean> {
        return if (migrated) {
            singleOf(migrated).delay(2000L, ioScheduler)
        } else {
            singleOf(migrated)
        }
    }
}
