package app.account.request

/**
 * Single book feedback tied to a partial session; value is a plain Int.
 */
data class UpsertBookFeedbackInput (
    val partialSessionId: String,
    val value: Int,
    val comment: U2.E_2<*>
)
