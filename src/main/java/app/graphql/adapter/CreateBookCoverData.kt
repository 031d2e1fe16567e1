/*
 * Holds a book's cover data as a fragment result. Only id and isFavourite are required, and a
 * coverURL or readingData that is present must carry all of its inner fields.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment
import com.quasadex.shared.type.BookFeatures

data class CreateBookCoverData(
  val id: String,
  val title: String?,
  val coverURL: CoverURL?,
  val isFavourite: Boolean,
  val epubURL: String?,
  val features: List<BookFeatures>?,
  val description: String?,
  val readingData: ReadingData?
) : Fragment.Data {
  data class CoverURL(
    val __typename: String,
    val covers: Covers
  )

  data class ReadingData(
    val currentPage: Int,
    val percentageComplete: Int
  )
}
