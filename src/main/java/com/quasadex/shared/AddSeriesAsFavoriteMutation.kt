/*
 * Describes the GraphQL mutation that marks a studio series as a favourite for an Apollo client.
 * The client writes seriesId through SeriesIdWriter, sends the text from Document, and parses the
 * reply with AddFavouriteSeriesAdapter into Data. The fields requested come from the SeriesInfo
 * fragment and the book-cover and progress fragments it pulls in.
 */
package com.quasadex.shared

import app.graphql.adapters.AddFavouriteSeriesAdapter
import app.graphql.adapters.SeriesIdWriter
import app.graphql.adapter.SeriesInfo
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

/**
 * seriesId is the only value sent as a variable; it is bound to $seriesId, which the document
 * passes on as studioSeriesId.
 */
data class AddSeriesAsFavoriteMutation(val seriesId: String) : Mutation<AddSeriesAsFavoriteMutation.Data> {

  // Response adapter
  override fun adapter() = AddFavouriteSeriesAdapter.obj()

  // Operation document
  override fun document(): String = Document.document()

  // Writes the operation variables
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaults: Boolean) = SeriesIdWriter.write(writer, this, customScalarAdapters, withDefaults)

  /**
   * The id is a constant returned as is. It is not derived from document() here, so editing the
   * document text leaves it unchanged.
   */
  override fun id() = "f3bd574931167a023e6dfcaab77ef64c15333ae63cb87367bf2029af0a805517"

  override fun name() = "AddSeriesAsFavorite"

  /**
   * The root field lists no selections under the Mutation type, so code walking this compiled
   * field sees no child fields.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
          .selections(emptyList())
          .build()

  data class Data(val addFavouriteSeries: AddFavouriteSeries) : Mutation.Data

  /**
   * seriesInfo is nullable because the SeriesInfo spread applies only when the result is a
   * StudioSeries; __typename carries the concrete type.
   */
  data class AddFavouriteSeries(val __typename: String, val seriesInfo: SeriesInfo?)

  companion object Document {
    fun document(): String =
        "mutation AddSeriesAsFavorite(\$seriesId: ID!) { addFavouriteSeries(studioSeriesId: \$seriesId) { __typename ...SeriesInfo } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }"
  }
}
