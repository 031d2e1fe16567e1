package com.quasadex.shared.stats

import com.quasadex.shared.user.UserModel

/**
 * The outside analytics and error tracking services (product analytics, RUM) can't be reached from
 * here: the app registers no client, so [AnalyticsHolder.client] and [ErrorTrackerHolder.tracker]
 * give null and the events stop at the tracker.
 */
interface AnalyticsClient {
    fun setUser(user: UserModel?)
    fun setDeviceId(deviceId: String)
    fun setUserProperty(key: String, value: Any)
    fun logEvent(name: String, properties: Map<String, Any>)
}

interface ErrorTracker {
    fun setUserId(id: String)
    fun report(message: String)
}

object AnalyticsHolder {
    var registered: AnalyticsClient? = null

    fun client() = registered
}

object ErrorTrackerHolder {
    var registered: ErrorTracker? = null

    fun tracker() = registered
}

/** Readies a registered client for the current user; a client that needs no set-up ignores it. */
object UserAnalyticsSetup {
    fun setup(client: AnalyticsClient?) {
        client?.setDeviceId("")
    }
}
