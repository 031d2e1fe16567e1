/*
 * Tracks the login flag in a subject and reacts to changes in it. Observers get it on the main
 * scheduler with repeated values dropped. A logout resets the offline sync timestamp. A change
 * from logged out to logged in starts one chain of steps: load the user info, update it for parent
 * or child roles, refresh the session and then the configuration, and notify the offline service.
 * RedirectEvents brackets this chain from subscription to finish.
 */
package app.common

import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.completable.asSingle
import com.badoo.reaktive.disposable.CompositeDisposable
import com.badoo.reaktive.observable.distinctUntilChanged
import com.badoo.reaktive.observable.ObservableWrapper
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.services.RedirectEvents
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.user.isParentOrChild
import subject.SubjectFactory

/**
 * Keeps track of a session authentication and exposes login state changes.
 */
object SessionAuth {
    /**
     * Both forms of instance return this same object.
     */
    val instance get() = this

    fun instance() = this

    interface LoginStateListener {

        fun isLoggedIn(): Boolean

    }

    /**
     * Starting at true means a first setLoggedIn(true) does not run the login chain; a false must
     * come first.
     */
    private val loggedIn = SubjectFactory.create(true)
    /**
     * The login state listener.
     */
    var listener: LoginStateListener? = null
    private val disposables = CompositeDisposable()

    /**
     * Returns an observable for login status changes.
     */
    fun observeLoggedIn(): ObservableWrapper<Boolean> {
        // distinctUntilChanged keeps repeated setLoggedIn calls with the same value from reaching
        // observers twice.
        return loggedIn
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .distinctUntilChanged().wrap()
    }

    fun setLoggedIn(isLoggedIn: Boolean) {
        // Read before onNext so the false-to-true transition can be detected.
        val previousState = loggedIn.value
        loggedIn.onNext(isLoggedIn)

        if (!isLoggedIn) {
            OfflineService.initializeSyncTimestamp()
        }

        if (!previousState && isLoggedIn) {
            // Disposes any earlier chain so at most one login chain stays subscribed.
            disposables.clear()

            disposables.add(
                SharedUserManager.getUserInfoOnce()
                    .loadPremiumStatus()
                    .mergeWithConfig()
                    .clearOfflineIfNeeded(
                        refreshed = isLoggedIn
                    )
                    .startSyncService()
                    .stopSyncService()
                    .subscribe()
            )
        }
    }

    /**
     * Parent and child roles push the active user before the session refresh; every other role
     * goes straight to the refresh.
     */
    private fun Single<UserInfo>.loadPremiumStatus() = flatMap { userInfo ->
        if (userInfo.activeUser.role.isParentOrChild()) {
            SharedUserManager.updateUserInfo(userInfo.activeUser)
                .asSingle(true)
                .flatMap {
                    SharedUserManager.refreshUserSession(false)
                }
        } else {
            SharedUserManager.refreshUserSession(false)
        }
    }

    /**
     * The configuration result is dropped and the upstream value is passed through unchanged.
     */
    private fun <T> Single<T>.mergeWithConfig() = flatMap { userInfo ->
        ConfigManager.refresh().map {
            userInfo
        }
    }

    private fun <T> Single<T>.clearOfflineIfNeeded(
        refreshed: Boolean
    ) = map { userInfo ->
        if (refreshed) {
            OfflineService.onAppForeground()
        }
        userInfo
    }

    private fun <T> Single<T>.startSyncService() = doOnBeforeSubscribe {
        RedirectEvents.start()
    }

    /**
     * finish runs after the chain ends, so it follows start for each subscription.
     */
    private fun <T> Single<T>.stopSyncService() = doOnAfterFinally {
        RedirectEvents.finish()
    }

}
