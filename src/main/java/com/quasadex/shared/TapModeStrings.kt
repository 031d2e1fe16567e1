/*
 * Three tap mode popup labels; each one left unset is resolved by key at construction.
 */
package com.quasadex.shared

data class TapModeStrings(
    val title: String = StringResolver.instance.resolve("tap_mode_popup_title"),
    val description: String = StringResolver.instance.resolve("tap_mode_popup_text"),
    val cta: String = StringResolver.instance.resolve("tap_mode_popup_button")
)
