/*
 * Magic link confirmation texts; each omitted argument is resolved by key through StringResolver
 * when the instance is built.
 */
package com.quasadex.shared

data class MagicLinkConfirmationStrings(
    val title: String = StringResolver.resolve("magic_link_confirmation_title"),
    val subtitle: String = StringResolver.resolve("magic_link_confirmation_subtitle"),
    val closeBtn: String = StringResolver.resolve("close")
)
