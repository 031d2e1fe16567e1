package com.quasadex.shared.configuration

import com.quasadex.shared.stats.SharedStatsEvent

/**
 * Web pages the shared screens open, each with the stats event logged when it is shown; the same
 * pages as the bookshelf's WebContentFragment.WebContent.
 */
enum class WebContent(val url: String, val statsEvent: SharedStatsEvent) {
    FAQ_EN("https://bookshelf.example/about/contact", SharedStatsEvent.NAVIGATION_FAQ),
    FAQ_NO("https://bookshelf.example/no/kontakt-oss", SharedStatsEvent.NAVIGATION_FAQ),
    FAQ_DK("https://bookshelf.example/dk/kontakt-os", SharedStatsEvent.NAVIGATION_FAQ),
    FAQ_SV("https://bookshelf.example/se/kontakta-oss", SharedStatsEvent.NAVIGATION_FAQ),
    PRIVACY_POLICY("https://bookshelf.example/privacy-policy", SharedStatsEvent.NAVIGATION_PRIVACY_POLICY),
    TERMS_AND_CONDITIONS("https://bookshelf.example/terms-conditions", SharedStatsEvent.NAVIGATION_TERMS_AND_CONDITIONS),
}
