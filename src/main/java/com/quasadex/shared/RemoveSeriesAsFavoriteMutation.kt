package com.quasadex.shared

import app.graphql.adapters.RemoveFavouriteSeriesAdapter
import app.graphql.adapters.SeriesIdInputAdapter
import app.graphql.adapter.SeriesInfo

/**
 * Takes the series id sent as the non-null ID variable of the mutation; the server argument is
 * named studioSeriesId.
 */
data class RemoveSeriesAsFavoriteMutation(val seriesId: String) :
    U2.z_2<RemoveSeriesAsFavoriteMutation.Data> {
  companion object {
    /**
     * Selects SeriesInfo with all its nested fragments; the hash in id() identifies this exact
     * text, so both must change together.
     */
    fun documentText(): String =
        "mutation RemoveSeriesAsFavorite(\$seriesId: ID!) { removeFavouriteSeries(studioSeriesId: \$seriesId) { __typename ...SeriesInfo } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }"
  }

  /**
   * Fixed identifier matching the document text above.
   */
  override fun id(): String = "3b1b1c922cc81cdbe79946b84af4a4a0e16c8998b8ba03d20ae88c30dbefd870"

  override fun name(): String = "RemoveSeriesAsFavorite"

  override fun b(): String = documentText()

  /**
   * Response parsing is delegated to RemoveFavouriteSeriesAdapter.
   */
  override fun a(): U2.a_2<Data> =
      U2.b_2.d(RemoveFavouriteSeriesAdapter)
  override
  /**
   * Writes the seriesId variable through SeriesIdInputAdapter.
   */
  fun c(writer: Y2.d_2, customScalarAdapters: U2.p_2, withDefaultValues: Boolean) {
      SeriesIdInputAdapter.write(writer, this, customScalarAdapters, withDefaultValues)
  }

  data class Data(
    val removeFavouriteSeries: RemoveFavouriteSeries,
  ) : U2.C_2.a_2

  /**
   * seriesInfo is nullable, so callers must handle a reply where the SeriesInfo fields are absent
   * even though removeFavouriteSeries itself is present.
   */
  data class RemoveFavouriteSeries(
    val __typename: String,
    val seriesInfo: SeriesInfo?,
  )
}
