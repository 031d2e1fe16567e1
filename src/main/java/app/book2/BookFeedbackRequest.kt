/*
 * Holds a user's feedback value and comment for one partial session.
 */
package app.book2

data class BookFeedbackRequest(
    val userId: String,
    val partialSessionId: String,
    val value: Int,
    val comment: String
)
