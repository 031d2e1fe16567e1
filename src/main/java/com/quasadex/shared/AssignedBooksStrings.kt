package com.quasadex.shared

/**
 * Each label is resolved when the instance is created, not when it is read.
 */
data class AssignedBooksStrings(
    val due: String = Localization.resolve("due"),
    val late: String = Localization.resolve("late"),
    val bannerTitle: String = Localization.resolve("books_assigned_to_you"),
)
