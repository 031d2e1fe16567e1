package com.quasadex.shared.bookinventory

/**
 * The reward a finished book or quiz earned (the tokens the server granted), held in
 * [app.bookinventory.BookStore] until its screen shows it.
 */
data class BookInventory(
    val numberOfTokens: Int,
)
