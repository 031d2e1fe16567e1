/*
 * Row read from BookFeedbackEntity; value_ holds the feedback value as a Long.
 */
package com.quasadex.shared.db

data class BookFeedbackEntity(
    val user_id: String,
    val partial_session_id: String,
    val comment: String,
    val value_: Long
)
