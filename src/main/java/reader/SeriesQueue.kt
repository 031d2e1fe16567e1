package reader

/**
 * The series the reader was opened from and its books' ids in episode order; empty when the book
 * was not opened from a series.
 */
object SeriesQueue {
    var seriesId: String = ""
        private set
    var bookIds: List<String> = emptyList()
        private set

    fun update(seriesId: String, bookIds: List<String>) {
        this.seriesId = seriesId
        this.bookIds = bookIds
    }
}
