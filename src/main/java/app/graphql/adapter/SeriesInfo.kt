/*
 * Holds series fragment data: a favourite flag, an optional name, priority and progress, plus
 * books with episode numbers.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class SeriesInfo(
  val id: String,
  val name: String?,
  val priority: Int?,
  val isFavourite: Boolean,
  val books: List<Book>?,
  val progress: Progress?,
) : Fragment.Data {
  /**
   * Pairs a book's cover data with its episode number in the series.
   */
  data class Book(
    val book: Book1,
    val episode: Int,
  )

  data class Book1(
    val __typename: String,
    val bookCoverDataNoSeries: BookCoverDataNoSeries,
  )

  data class Progress(
    val __typename: String,
    val seriesProgressInfo: SeriesProgressInfo,
  )
}
