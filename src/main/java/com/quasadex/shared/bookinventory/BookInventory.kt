package com.quasadex.shared.bookinventory

/** The reward a finished book or quiz earned, kept until its screen shows it. */
data class BookInventory(val numberOfTokens: Int)
