/*
 * Holds the profile preview button labels, resolved through StringResolver when an instance is
 * built.
 */
package com.quasadex.shared

data class PreviewProfileStrings(
        val editBtn: String = StringResolver.instance.resolve("edit_profile_lower"),
        val deleteBtn: String = StringResolver.instance.resolve("delete_profile")
)
