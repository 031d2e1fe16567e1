/*
 * Bundles five display strings, each defaulting to the text StringResolver.instance returns for a
 * fixed key, looked up again whenever an instance is built without arguments.
 */
package com.quasadex.shared

data class AllCategoryBooksStrings(
    val dummy: String = StringResolver.instance.resolve("dummy"),
    val seriesSubtitle: String = StringResolver.instance.resolve("series"),
    val booksSubtitle: String = StringResolver.instance.resolve("books"),
    val showMoreSeries: String = StringResolver.instance.resolve("show_more_series"),
    val showLessSeries: String = StringResolver.instance.resolve("show_less_series")
)
