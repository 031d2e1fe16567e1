/*
 * Holds the labels for a read-as list: its title, a sign-out button and the parent entry.
 */
package com.quasadex.shared

data class ReadAsStrings(
    val title: String = StringResolver.instance.resolve("read_as"),
    val signOutBtn: String = StringResolver.instance.resolve("sign_out"),
    val parentItem: String = StringResolver.instance.resolve("parent"),
)
