/*
 * Holds search screen labels, each resolved through StringResolver whenever an instance is built
 * without it. inputPlaceholder and searchBtn resolve the same key.
 */
package com.quasadex.shared

data class SearchStrings(
    val inputPlaceholder: String = StringResolver.instance.resolve("search"),
    val searchBtn: String = StringResolver.instance.resolve("search"),
    val showAllBtn: String = StringResolver.instance.resolve("show_all"),
    val showLessBtn: String = StringResolver.instance.resolve("show_less"),
    val filtersAppliedSingular: String = StringResolver.instance.resolve("search_filters_applied_singular"),
    val filtersAppliedPlural: String = StringResolver.instance.resolve("search_filters_applied_plural"),
    val filtersClearAll: String = StringResolver.instance.resolve("search_filters_clear_all"),
) {
    /**
     * Resolves on each call. A count of exactly 1 gives one_selection_hidden, and any other count,
     * such as 0 or 3, gives one_or_more_selections_hidden.
     */
    fun hiddenSelectionsLabel(count: Int): String {
        return if (count == 1) {
            StringResolver.instance.resolve("one_selection_hidden")
        } else {
            StringResolver.instance.resolve("one_or_more_selections_hidden")
        }
    }
}
