/*
 * Keeps app-wide configuration in subjects: the base URL, the login-provider statuses, the country
 * book list, the offline web tools and a teacher flag. refresh fills the first three, and syncUser
 * fills the offline tools. The teacher flag depends on the user's role and on whether the offline
 * tool list is empty. Every call is run on ioScheduler and delivered on mainScheduler. Failures
 * are logged and mapped to a fallback value, so the returned singles emit instead of erroring.
 */
package com.quasadex.shared.configuration

import com.badoo.reaktive.observable.ObservableWrapper
import com.badoo.reaktive.single.SingleWrapper
import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.wrap
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.onboarding.WebToolType
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.User
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.user.UserRole
import com.quasadex.shared.utils.Console

import subject.SubjectFactory

import magiclink.MagicLinkResult
import magiclink.asPaResult
import magiclink.toDestination

import mapper.createStatuses
import mapper.toBookList
import mapper.toSchoolResults
import mapper.toWebToolList

import account.model.CountryData
import account.model.SsoConfig
import account.model.SchoolData

object ConfigManager {

    /**
     * Empty until refresh succeeds; resolveBaseUrl returns it as is.
     */
    private val baseUrl = SubjectFactory.create("")
    private val configRepository = ConfigRepository()
    private val offlineStatus = SubjectFactory.create(OfflineService.getLoginProviderSettings())
    private val teacherFlag = SubjectFactory.create(false)
    private val offlineBooks = SubjectFactory.create(OfflineService.getWebToolTypes())
    private val bookList = SubjectFactory.create(emptyList<CountryData>())

    /**
     * Runs on first access to ConfigManager; the subscription is kept for the object's lifetime
     * and never disposed.
     */
    init {
        // Keep the teacher flag in sync with the signed-in user
        SharedUserManager.observeUserInfo().subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe {
            updateTeacherFlag(it)
        }
    }

    /**
     * This handler and the three below log the failure and return a neutral value for
     * onErrorReturn.
     */
    private fun searchSchoolError(t: Throwable): List<SchoolData> {
        Console.apiError.log("search school :: ${t.message}")
        return emptyList()
    }

    private fun refreshError(t: Throwable): Boolean {
        Console.apiError.log("config refresh :: ${t.message}")
        return false
    }

    private fun refreshForUserError(t: Throwable): Boolean {
        Console.apiError.log("config refresh :: ${t.message}")
        return false
    }

    private fun magicLinkError(t: Throwable): MagicLinkResult {
        Console.apiError.log("generate magic link :: ${t.message}")
        return MagicLinkResult.empty()
    }

    /**
     * True only for a teacher when offline tools are known, e.g. a TEACHER with an empty
     * offlineBooks list gets false.
     */
    private fun updateTeacherFlag(userInfo: UserInfo) {
        teacherFlag.onNext(userInfo.activeUser.role == UserRole.TEACHER
                && offlineBooks.value.isNotEmpty())
    }

    fun observeBookList() : ObservableWrapper<List<CountryData>> {
        return bookList.subscribeOn(ioScheduler).observeOn(mainScheduler).wrap()
    }

    /**
     * The dev override country, when enabled, wins over the refreshed base URL.
     */
    fun resolveBaseUrl() : String {
        return if (DevSettings.overrideCountry) {
            DevSettings.overrideCountryValue
        } else {
            baseUrl.value
        }
    }

    fun observeOfflineStatus() : ObservableWrapper<SsoConfig> {
        return offlineStatus.subscribeOn(ioScheduler).observeOn(mainScheduler).wrap()
    }

    fun observeOfflineBooks() : ObservableWrapper<List<WebToolType>> {
        return offlineBooks.subscribeOn(ioScheduler).observeOn(mainScheduler).wrap()
    }

    fun observeTeacherFlag() : ObservableWrapper<Boolean> {
        return teacherFlag.subscribeOn(ioScheduler).observeOn(mainScheduler).wrap()
    }

    /**
     * Applies the same rule as updateTeacherFlag; a null user always clears the flag.
     */
    fun setCurrentUser(user: User?) {
        if (user == null) {
            teacherFlag.onNext(false)
        } else {
            teacherFlag.onNext(user.role == UserRole.TEACHER
                    && offlineBooks.value.isNotEmpty())
        }
    }

    fun setEnvironment(env: Environment) {
        DevSettings.usingDevEnv = env == Environment.DEV
        // Only DEV selects the dev server; any other environment uses the production URL.
        val url = if (env == Environment.DEV) {
            "https://dev-api.example"
        } else {
            "https://api.example"
        }
        AppConfig.setServerUrl(url)
    }

    /**
     * The triple's first, second and third parts feed baseUrl, offlineStatus and bookList. A
     * failed result (getOrNull gives null) leaves all three unchanged and emits false; a thrown
     * exception is turned into false by refreshError.
     */
    fun refresh() : SingleWrapper<Boolean> {
        return singleFromCoroutine {
            val refreshResult = configRepository.callGetUserIndependentAppConfig(SharedModuleConfiguration.billingCountryCode,
            SharedModuleConfiguration.simCardCountryCode).getOrNull()
            if (refreshResult != null) {
                baseUrl.onNext(refreshResult.first)
                offlineStatus.onNext(refreshResult.second.createStatuses())
                bookList.onNext(refreshResult.third.toBookList())
                true
            } else {
                false
            }
        }.subscribeOn(ioScheduler).observeOn(mainScheduler).onErrorReturn { refreshError(it) }.wrap()
    }

    fun syncUser(user: User) : SingleWrapper<Boolean> {
        // Emits a role-only flag at once so the UI can react before the network call ends. If the
        // call fails, this value stays.
        teacherFlag.onNext(user.role == UserRole.TEACHER)
        return singleFromCoroutine {
            val resultTypes = configRepository.callGetUserDependentAppConfig(
                billingCountryCode = SharedModuleConfiguration.billingCountryCode,
                simCardCountryCode = SharedModuleConfiguration.simCardCountryCode).getOrNull()
            if (resultTypes != null) {
                offlineBooks.onNext(resultTypes.toWebToolList())
                // Narrows the early flag by the fetched list, e.g. a teacher whose result is empty
                // goes from true to false.
                teacherFlag.onNext(user.role == UserRole.TEACHER
                        && resultTypes.isNotEmpty())
                true
            } else {
                false
            }
        }.subscribeOn(ioScheduler).observeOn(mainScheduler).onErrorReturn { refreshForUserError(it) }.wrap()
    }

    fun searchSchool(query: String, countryCode: String, gSessionToken: String, includeAllEstablishments: Boolean)
    : SingleWrapper<List<SchoolData>> {
        return singleFromCoroutine {
            // Any failure in the search or the mapping becomes an empty list through
            // searchSchoolError.
            configRepository.callSearchSchool(query, countryCode, gSessionToken, includeAllEstablishments).toSchoolResults()
        }.subscribeOn(ioScheduler).observeOn(mainScheduler).onErrorReturn { searchSchoolError(it) }.wrap()
    }

    fun generateMagicLink(webTool: WebToolType, isUserMagicLink: Boolean) : SingleWrapper<MagicLinkResult> {
        return singleFromCoroutine {
            val dest = webTool.toDestination()
            // A null response from the repository and a thrown error both yield
            // MagicLinkResult.empty().
            configRepository.callGetMagicLink(dest, isUserMagicLink)?.asPaResult() ?: MagicLinkResult.empty()
        }.subscribeOn(ioScheduler).observeOn(mainScheduler).onErrorReturn { magicLinkError(it) }.wrap()
    }
}
