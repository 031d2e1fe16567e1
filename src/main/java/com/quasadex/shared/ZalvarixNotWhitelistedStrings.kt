package com.quasadex.shared

/**
 * Texts for the dialog shown when a Zalvarix login is not whitelisted; defaults are resolved when the
 * instance is created.
 */
data class ZalvarixNotWhitelistedStrings(
    val title: String =
        StringResolver.instance.resolve("oops"),
    val description: String =
        StringResolver.instance.resolve("zalvarix_whitelist_description"),
    val okBtn: String =
        StringResolver.instance.resolve("ok")
)
