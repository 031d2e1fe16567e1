package session

import com.quasadex.shared.models.Cover

/** The book the series suggests next, as the last finished book's progress reported it. */
object SessionTracker {
    private var next: String? = null
    private var cover: Cover? = null
    private var seriesId: String? = null

    val nextBookId: String?
        get() = next

    fun setNextBookId(id: String?) {
        next = id
    }

    /** The cover of the series book offered next, while a series is being read; otherwise null. */
    fun currentCover(): Cover? = cover

    fun getSeriesId(): String? = seriesId
}
