/*
 * Decides whether the app must update and broadcasts the result. maybeCheckForceUpdate fetches the
 * update type on the io scheduler and lets lastForceUpdateType override it. It holds back soft
 * updates using the timestamp in SettingsStore and pushes each result that gets through into the
 * subject behind updatesAsObservable. Results arrive on the main scheduler, and errors are logged
 * and become NONE. recordCheckTime stores the timestamp that the soft-update throttle reads.
 */
package com.quasadex.shared.configuration

import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.observable.ObservableWrapper
import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.SingleWrapper
import com.badoo.reaktive.single.doOnBeforeError
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.subscribeOn
import com.badoo.reaktive.single.wrap
import com.quasadex.shared.Platform
import com.quasadex.shared.utils.Console
import app.book.ForceUpdateInfo
import subject.ListSubject
import subject.SubjectFactory
import app.common.Clock

object ForceUpdateService {

    private val updateSubject: ListSubject<ForceUpdateType> = SubjectFactory.create<ForceUpdateType>(ForceUpdateType.NONE)

    private val configRepository = ConfigRepository()

    /** Used instead of the fetched force update type when set. */
    var lastForceUpdateType: ForceUpdateType? = null
        private set

    /** When true, a soft update is emitted regardless of the time since the last dialog. */
    var cachedForceUpdate: Boolean? = null
        private set

    private fun logCheckError(t: Throwable) {
        Console.apiError.log("checkForceUpdate :: ${t.message}")
    }

    /**
     * A failed check returns NONE, so callers never see an error from maybeCheckForceUpdate.
     */
    private fun defaultTypeOnError(it: Throwable): ForceUpdateType {
        return ForceUpdateType.NONE
    }

    fun updatesAsObservable(): ObservableWrapper<ForceUpdateType> = updateSubject.wrap()

    fun maybeCheckForceUpdate(bypassTimeConstraint: Boolean): SingleWrapper<ForceUpdateType> =
        singleFromCoroutine {
            val name = Platform.platformName.lowercase()
            val version = SharedModuleConfiguration.appVersionName
            val code = SharedModuleConfiguration.appVersionCode
            // A null response falls through to fromId, which maps any unknown id to NONE.
            val result = configRepository.callGetForceUpdateInfo(name, version, code) ?: ""
            val forceUpdateType = ForceUpdateInfo(lastForceUpdateType ?: ForceUpdateType.fromId(result))
            if (forceUpdateType.type == ForceUpdateType.NONE) {
                return@singleFromCoroutine ForceUpdateType.NONE
            }
            if (forceUpdateType.type == ForceUpdateType.SOFT) {
                // If the last dialog was three hours ago, the delta is 10,800,000 ms, below
                // 86,400,000, so NONE is returned unless bypassed or cachedForceUpdate is true.
                val clockDelta = Clock.now() - SettingsStore.softForceUpdateDialogTimestamp
                // A soft update is shown at most once a day unless bypassed
                if (cachedForceUpdate != true && !bypassTimeConstraint && clockDelta < 86400000L) {
                    return@singleFromCoroutine ForceUpdateType.NONE
                }
            }
            // Only HARD, or SOFT past the throttle, reaches subscribers; a NONE result is never
            // emitted here.
            updateSubject.onNext(forceUpdateType.type)
            return@singleFromCoroutine forceUpdateType.type
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeError(::logCheckError)
            .onErrorReturn(::defaultTypeOnError)
            .wrap()

    /**
     * The soft-update throttle measures elapsed time from this stored value.
     */
    fun recordCheckTime() {
        SettingsStore.softForceUpdateDialogTimestamp = Clock.now()
    }
}
