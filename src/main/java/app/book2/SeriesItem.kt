package app.book2

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A series a book belongs to, as carried on a [GridItem].
 */
@Parcelize
data class SeriesItem(
    val id: String,
    val name: String,
) : Parcelable
