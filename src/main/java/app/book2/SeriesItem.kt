package app.book2

import android.os.Parcelable
import app.book.SeriesBook
import kotlinx.parcelize.Parcelize

/**
 * A series a book belongs to, as carried on a [GridItem], with the series' books.
 */
@Parcelize
data class SeriesItem(
    val id: String,
    val name: String,
    val books: List<SeriesBook> = emptyList(),
) : Parcelable
