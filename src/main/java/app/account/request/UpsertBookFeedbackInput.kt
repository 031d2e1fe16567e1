/*
 * Holds one feedback entry with a required partialSessionId and Int value, plus an optional
 * comment.
 */
package app.account.request

import com.apollographql.apollo.api.Optional

data class UpsertBookFeedbackInput (
    val partialSessionId: String,
    val value: Int,
    val comment: Optional<String?>
)
