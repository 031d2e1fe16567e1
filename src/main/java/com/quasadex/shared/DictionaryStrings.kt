package com.quasadex.shared

/**
 * Default texts shown when a dictionary lookup finds no entry.
 */
data class DictionaryStrings(
    val errorTitle: String = Localization.resolve("oh_no"),
    val errorSubtitle: String = Localization.resolve("word_not_found"),
)
