package com.quasadex.shared

/**
 * Each default is resolved when an instance is built, so the text follows the locale active at
 * that moment.
 */
data class MoreInSeriesComponentStrings(
    val title: String = Localization.resolve("more_in_series"),
    val description: String = Localization.resolve("continue_adventure_in_series"),
    val nextBookBtn: String = Localization.resolve("start_next_book")
)
