/*
 * Wraps a single UpsertBookFeedbackInput event with the userId it belongs to.
 */
package app.account.request

data class UpsertBookFeedbacksInput (
    val userId: String,
    val event: UpsertBookFeedbackInput
)
