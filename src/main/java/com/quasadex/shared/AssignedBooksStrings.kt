/*
 * Holds three display labels for assigned books, each resolved through StringResolver when it is
 * constructed without arguments.
 */
package com.quasadex.shared

data class AssignedBooksStrings(
    val due: String = StringResolver.instance.resolve("due"),
    val late: String = StringResolver.instance.resolve("late"),
    val bannerTitle: String = StringResolver.instance.resolve("books_assigned_to_you"),
)
