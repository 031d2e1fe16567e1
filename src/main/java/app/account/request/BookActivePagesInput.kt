/*
 * Pairs a user id with one BookCurrentActivePageInput event as request data.
 */
package app.account.request

data class BookActivePagesInput(
    val userId: String,
    val event: BookCurrentActivePageInput,
)
