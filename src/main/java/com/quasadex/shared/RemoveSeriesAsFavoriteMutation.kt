/*
 * Defines an Apollo GraphQL mutation that takes one series id and returns the affected series as
 * SeriesInfo. It supplies document text that defines every fragment it spreads, writes its
 * variable through SeriesIdInputAdapter, and decodes the response with
 * RemoveFavouriteSeriesAdapter into Data.
 */
package com.quasadex.shared

import app.graphql.adapters.RemoveFavouriteSeriesAdapter
import app.graphql.adapters.SeriesIdInputAdapter
import app.graphql.adapter.SeriesInfo
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

/**
 * seriesId is sent as the GraphQL ID! type, and the server argument it fills is named
 * studioSeriesId.
 */
data class RemoveSeriesAsFavoriteMutation(val seriesId: String) :
    Mutation<RemoveSeriesAsFavoriteMutation.Data> {
  companion object {
    fun documentText(): String =
        "mutation RemoveSeriesAsFavorite(\$seriesId: ID!) { removeFavouriteSeries(studioSeriesId: \$seriesId) { __typename ...SeriesInfo } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }"
  }

  /**
   * This fixed identifier is not computed from documentText(), so it stays the same if the text is
   * edited.
   */
  override fun id(): String = "3b1b1c922cc81cdbe79946b84af4a4a0e16c8998b8ba03d20ae88c30dbefd870"

  override fun name(): String = "RemoveSeriesAsFavorite"

  /**
   * This is the same empty-selection Mutation root as in RemoveAsFavoriteMutation, so the series
   * shape lives only in the adapter.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  override fun document(): String = documentText()

  /**
   * obj() wraps the series adapter so Data is read and written as a JSON object.
   */
  override fun adapter(): Adapter<Data> =
      RemoveFavouriteSeriesAdapter.obj()
  /**
   * Hands this to SeriesIdInputAdapter, which reads seriesId from the instance and forwards
   * withDefaultValues as given.
   */
  override
  fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
      SeriesIdInputAdapter.write(writer, this, customScalarAdapters, withDefaultValues)
  }

  data class Data(
    val removeFavouriteSeries: RemoveFavouriteSeries,
  ) : Mutation.Data

  /**
   * seriesInfo is nullable, unlike bookCompleteData in the book mutation, so callers must handle a
   * response that lacks the fragment data.
   */
  data class RemoveFavouriteSeries(
    val __typename: String,
    val seriesInfo: SeriesInfo?,
  )
}
