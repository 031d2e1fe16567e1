/*
 * Sign-out dialog texts resolved by key; title and signOutBtn share the key sign_out.
 */
package com.quasadex.shared

data class SignOutStrings(
    val title: String = StringResolver.resolve("sign_out"),
    val description: String = StringResolver.resolve("do_you_want_log_out_message"),
    val signOutBtn: String = StringResolver.resolve("sign_out")
)
