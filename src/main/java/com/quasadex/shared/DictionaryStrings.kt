/*
 * Holds the title and subtitle of the dictionary error, both resolved by key at construction.
 */
package com.quasadex.shared

data class DictionaryStrings(
    val errorTitle: String = StringResolver.instance.resolve("oh_no"),
    val errorSubtitle: String = StringResolver.instance.resolve("word_not_found"),
)
