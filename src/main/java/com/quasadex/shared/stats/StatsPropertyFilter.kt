package com.quasadex.shared.stats

import com.quasadex.shared.user.UserModel
import com.quasadex.shared.user.isTrackingEnabled

object StatsPropertyFilter {
    /**
     * A null user counts as allowed, so NORMAL properties are tracked before anyone is known, and
     * only a known user who has not enabled tracking blocks them.
     */
    private fun isAllowedAt(level: StatsServiceImportanceLevel, user: UserModel?): Boolean {
        if (level == StatsServiceImportanceLevel.CRITICAL) return true
        // if we have a user and they have not given us consent, do not track.
        return user == null || user.isTrackingEnabled()
    }

    /**
     * The decision depends only on the property's importance level, never on which property it is.
     */
    fun isAllowed(property: SharedStatsProperty, user: UserModel?): Boolean {
        return isAllowedAt(property.importanceLevel, user)
    }
}
