package com.quasadex.shared.stats

/**
 * The analytics session that new accounts are attributed to. [current] is set by whoever opens
 * such a session; until then sign-ups send no session id.
 */
class AttributionTracker(val trackingId: String) {
    companion object {
        var current: AttributionTracker? = null
    }
}
