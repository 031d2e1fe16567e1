package com.quasadex.bookshelf.stats

import com.quasadex.shared.stats.AnalyticsHolder

/**
 * The bookshelf's event log: each event goes by its analytics name to the registered analytics
 * client, if any.
 */
object StatsService {
    @JvmStatic
    fun logEvent(event: StatsServiceEvent) {
        AnalyticsHolder.client()?.logEvent(event.amplitudeEvent, emptyMap())
    }
}
