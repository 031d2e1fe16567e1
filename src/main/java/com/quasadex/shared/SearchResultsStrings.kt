/*
 * Resolves every label on the search results screen through StringResolver. That covers the header
 * and back button, the series and book subtitles, the show-more and show-less toggles, and the
 * empty state with its tip.
 */
package com.quasadex.shared

/**
 * Defaults are evaluated when an instance is built and stored in read-only fields, so text
 * resolved later needs a new instance.
 */
data class SearchResultsStrings(
    val title: String = StringResolver.resolve("search_results"),
    val backToSearchBtn: String = StringResolver.resolve("back_to_search"),
    val seriesSubtitle: String = StringResolver.resolve("series_you_might_like"),
    val booksSubtitle: String = StringResolver.resolve("books_you_might_like"),
    val showMoreSeries: String = StringResolver.resolve("show_more_series"),
    val showLessSeries: String = StringResolver.resolve("show_less_series"),
    val emptyStateTitle: String = StringResolver.resolve("no_results"),
    val emptyStateDescription: String = StringResolver.resolve("no_results_subtitle"),
    val emptyStateTipTitle: String = StringResolver.resolve("search_tip"),
    val emptyStateTipDescription: String = StringResolver.resolve("search_tip_subtitle"),
)
