package app.book

import android.os.Parcelable
import app.graphql.adapter.SeriesInfo
import app.mapping.toCover
import com.quasadex.shared.models.Cover
import kotlinx.parcelize.Parcelize

/**
 * One book of a series as the series lists show it: its cover, description and reading time.
 */
@Parcelize
data class SeriesBook(
    val id: String,
    val seriesId: String,
    val cover: Cover,
    val description: String = "",
    val durationInSeconds: Int = 0,
) : Parcelable {
    val duration: ReadingTime
        get() = ReadingTime.fromSeconds(durationInSeconds)

    companion object {
        /** The series' books in episode order; books of an unknown type are left out. */
        fun fromSeries(series: SeriesInfo): List<SeriesBook> =
            series.books.orEmpty().sortedBy { it.episode }.mapNotNull { entry ->
                val data = entry.book.bookCoverDataNoSeries
                data.toCover()?.let { cover ->
                    SeriesBook(
                        cover.permanentId,
                        series.id,
                        cover,
                        (data.studioBookCoverData?.description ?: data.createBookCoverData?.description).orEmpty(),
                        (data.studioBookCoverData?.duration as? Number)?.toInt() ?: 0,
                    )
                }
            }
    }
}
