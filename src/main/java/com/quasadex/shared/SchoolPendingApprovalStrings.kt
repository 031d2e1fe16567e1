/*
 * Resolves the pending-school-approval screen's title, description and close-button text through
 * StringResolver each time an instance is built.
 */
package com.quasadex.shared

data class SchoolPendingApprovalStrings(
    val title: String = StringResolver.resolve("school_pending_approval_title"),
    val description: String = StringResolver.resolve("school_pending_approval_description"),
    val closeBtn: String = StringResolver.resolve("close_and_wait"),
)
