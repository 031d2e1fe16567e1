package session

import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.subject.behavior.BehaviorSubject
import com.quasadex.shared.models.Cover

/** The book the series suggests next, as the last finished book's progress reported it. */
object SessionTracker {
    private var next: String? = null
    private var seriesId: String? = null
    private val cover = BehaviorSubject<Cover?>(null)

    val nextBookId: String?
        get() = next

    fun setNextBookId(id: String?) {
        next = id
    }

    /** The series the book being read was opened from, if any. */
    fun getSeriesId(): String? = seriesId

    fun observeCover(): Observable<Cover?> = cover
}
