package session

/** The book the series suggests next, as the last finished book's progress reported it. */
object SessionTracker {
    private var next: String? = null

    val nextBookId: String?
        get() = next

    fun setNextBookId(id: String?) {
        next = id
    }
}
