/*
 * Holds the four texts for a dialog about leaving avatar edits, each looked up by key through
 * StringResolver.instance at construction.
 */
package com.quasadex.shared

data class ConfirmCancelAvatarSelectionsStrings(
    val title: String = StringResolver.instance.resolve("are_you_sure"),
    val description: String = StringResolver.instance.resolve("you_will_lose_changes"),
    val goBackBtn: String = StringResolver.instance.resolve("keep_editing"),
    val leaveBtn: String = StringResolver.instance.resolve("leave"),
)
