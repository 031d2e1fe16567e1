package com.quasadex.shared.stats

/**
 * Whether stats are sent: analytics events to the tracker's client and reading and quiz progress to
 * the back end. On unless the app turns it off.
 */
object FeatureFlags {
    var enabled = true

    fun isEnabled() = enabled
    fun analyticsEnabled() = enabled
}
