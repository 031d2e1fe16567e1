package com.quasadex.shared

/**
 * Shared strings for choosing to continue reading or to start from the beginning.
 */
data class ContinueReadingStrings(
    val continueReading: String = StringResolver.instance.resolve("continue_reading"),
    val startFromBeginning: String = StringResolver.instance.resolve("start_from_beginning")
)
