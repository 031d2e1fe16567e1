/*
 * Holds one book's fragment data; only id and isFavourite are non-null, and nested types group the
 * cover, stage and reading progress values.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment
import com.quasadex.shared.type.BookFeatures

data class StudioBookCoverData(
    val id: String,
    val title: String?,
    val coverURL: CoverURL?,
    val stage: Stage?,
    val isFavourite: Boolean,
    val features: List<BookFeatures>?,
    val epubURL: String?,
    val description: String?,
    val duration: Any?,
    val readingData: ReadingData?,
) : Fragment.Data {

    /**
     * CoverUrlAdapter fills both fields from a single JSON object.
     */
    data class CoverURL(
        val __typename: String,
        val covers: Covers,
    )

    data class ReadingData(
        val currentPage: Int,
        val percentageComplete: Int,
    )

    data class Stage(
        val id: String,
        val name: String,
        val textColor: String,
        val backgroundColor: String,
    )
}
