/*
 * Holds in-memory progress values for covers, in one map per cover type keyed by permanent id, and
 * lays them over Cover objects. setProgress swaps in a new map with the entry added, then emits on
 * updates so listeners can re-read; clear empties both maps but emits nothing. applyProgress uses
 * the stored value when there is one and otherwise keeps the cover's own progress.
 */
package app.covers

import com.badoo.reaktive.observable.ObservableWrapper
import com.badoo.reaktive.observable.wrap
import com.badoo.reaktive.subject.publish.PublishSubject
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.models.Visibility

object CoverProgressStore {
    private val progressSubject = PublishSubject<Unit>()
    val updates: ObservableWrapper<Unit> = progressSubject.wrap()

    private var bookVariantProgress: Map<String, Float> = emptyMap()
    private var seriesProgress: Map<String, Float> = emptyMap()

    fun getProgress(type: CoverType, permanentId: String): Float? {
        return when (type) {
            CoverType.BOOK_VARIANT -> bookVariantProgress[permanentId]
            CoverType.SERIES -> seriesProgress[permanentId]
        }
    }

    fun setProgress(type: CoverType, permanentId: String, progress: Float) {
        when (type) {
            CoverType.BOOK_VARIANT -> {
                bookVariantProgress = bookVariantProgress + (permanentId to progress)
            }
            CoverType.SERIES -> {
                seriesProgress = seriesProgress + (permanentId to progress)
            }
        }
        // Emits only after the map is replaced, so a listener reading at this point sees the new
        // value.
        progressSubject.onNext(Unit)
    }

    fun clear() {
        bookVariantProgress = emptyMap()
        seriesProgress = emptyMap()
    }

    fun applyProgress(cover: Cover): Cover {
        val progress = when (cover.type) {
            CoverType.BOOK_VARIANT -> bookVariantProgress[cover.permanentId] ?: cover.progress
            CoverType.SERIES -> seriesProgress[cover.permanentId] ?: cover.progress
        }
        return cover.copy(
            progress = progress,
            progressVisibility = if (progress == 0f) Visibility.INVISIBLE else Visibility.VISIBLE
        )
    }

    fun applyProgressToAll(covers: List<Cover>): List<Cover> {
        return covers.map { applyProgress(it) }
    }
}
