/*
 * Feedback for a book; createDummy builds a placeholder with id DUMMY_ID, which isDummy detects.
 */
package app.book2

data class BookFeedbackResponse(
    val bookId: String,
    val value: Int,
    val comment: String?
) {
    fun isDummy() = bookId == "DUMMY_ID"

    companion object {
        fun createDummy(): BookFeedbackResponse = BookFeedbackResponse("DUMMY_ID", 0, "")
    }
}
