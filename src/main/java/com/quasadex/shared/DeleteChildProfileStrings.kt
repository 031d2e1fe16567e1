/*
 * Holds the confirmation dialog texts for deleting a child profile, each resolved when an instance
 * is built without that argument.
 */
package com.quasadex.shared

data class DeleteChildProfileStrings(
    val title: String = StringResolver.instance.resolve("delete_profile_confirmation"),
    val description: String = StringResolver.instance.resolve("delete_profile_description"),
    val deleteBtn: String = StringResolver.instance.resolve("delete_label"),
)
