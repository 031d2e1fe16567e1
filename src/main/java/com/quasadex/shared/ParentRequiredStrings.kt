package com.quasadex.shared

/**
 * Shared strings for the parent-required notice.
 * Contains all text content.
 */
data class ParentRequiredStrings(
    val description: String = StringResolver.instance.resolve("parent_required"),
    val ok: String = StringResolver.instance.resolve("ok")
)
