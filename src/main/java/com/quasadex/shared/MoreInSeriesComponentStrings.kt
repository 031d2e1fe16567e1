/*
 * Three series-section labels; each one left unset is resolved by key at construction.
 */
package com.quasadex.shared

data class MoreInSeriesComponentStrings(
    val title: String = StringResolver.instance.resolve("more_in_series"),
    val description: String = StringResolver.instance.resolve("continue_adventure_in_series"),
    val nextBookBtn: String = StringResolver.instance.resolve("start_next_book")
)
