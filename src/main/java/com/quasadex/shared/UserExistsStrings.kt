package com.quasadex.shared

/**
 * Resolves the title, description and button text for the existing-email dialog when an instance
 * is built.
 */
data class UserExistsStrings(
    val title: String = StringResolver.resolve("oops"),
    val description: String = StringResolver.resolve("user_email_exists"),
    val loginBtn: String = StringResolver.resolve("ok"),
)
