/*
 * Bundles five inactivity-prompt texts; every default calls StringResolver.instance.resolve with
 * its key at construction, so omitted arguments are looked up anew for each instance.
 */
package com.quasadex.shared

data class ReadInactivityStrings(
    val title1: String = StringResolver.instance.resolve("inactivity_title_1"),
    val title2: String = StringResolver.instance.resolve("inactivity_title_2"),
    val title3: String = StringResolver.instance.resolve("inactivity_title_3"),
    val keepReadingBtn: String = StringResolver.instance.resolve("keep_reading"),
    val tryAnotherBookBtn: String = StringResolver.instance.resolve("try_another_book"),
)
