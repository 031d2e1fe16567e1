/*
 * Holds the labels for the magic link popup, resolved when the object is created.
 */
package com.quasadex.shared

/**
 * All fields except the last are resolved at construction time. linkCopiedToClipboardKey stores
 * the raw key, so whoever shows that message has to resolve it.
 */
data class MagicLinkPopupStrings(
    val title: String = StringResolver.resolve("magic_link_popup_title"),
    val subtitle: String = StringResolver.resolve("magic_link_popup_subtitle"),
    val teacherDashboard: String = StringResolver.resolve("teacher_dashboard"),
    val create: String = StringResolver.resolve("quasadex_create"),
    val phonics: String = StringResolver.resolve("phonics"),
    val emailBtn: String = StringResolver.resolve("magic_link_button"),
    val openOnDeviceBtn: String = StringResolver.resolve("open_on_this_device"),
    val copyLinkBtn: String = StringResolver.resolve("copy_link_to_clipboard"),
    val linkCopiedToClipboardKey: String = "link_copied_to_clipboard"
)
