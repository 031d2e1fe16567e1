/*
 * Holds four display strings, each defaulting to a StringResolver lookup by key that runs every
 * time an instance is built without that argument.
 */
package com.quasadex.shared

data class AccessoryTooExpensiveStrings(
    val title: String = StringResolver.instance.resolve("oops"),
    val description: String = StringResolver.instance.resolve("you_need_to_have_to_unlock"),
    val numberPips: String = StringResolver.instance.resolve("number_more_pips"),
    val goBackBtn: String = StringResolver.instance.resolve("keep_editing"),
)
