/*
 * Holds an ordered list of cover URLs for one book or several series entries.
 */
package com.quasadex.shared.models

import android.os.Parcelable
import app.book2.Series
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class CoverStack(
    val covers: List<CoverUrl> = listOf()
) : Parcelable  {

    companion object {
        /**
         * Wraps a single URL and its size map as a one-cover stack.
         */
        fun fromCover(cover: String, coverSizes: Map<String, String>): CoverStack {
            return CoverStack(listOf(CoverUrl(cover, coverSizes)))
        }

        // first cover of each of the first `count` entries of the series
        fun fromSeries(series: Series, count: Int): CoverStack {
            // Groups with no covers are skipped. For example, count 3 over groups whose second has
            // no covers gives 2 covers. A negative count makes take throw.
            return CoverStack(series.groups.take(count)
                .mapNotNull { it.cover.coverStack.covers.getOrNull(0) })
        }
    }
}
